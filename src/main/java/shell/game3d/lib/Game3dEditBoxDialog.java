package shell.game3d.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import shell.gamelib.GameManager;
import shell.jni.Java2C;

/**
 * The game's text input: a dialog with one text field over the game; Done hands the text to the
 * engine on the GL thread, and the engine is told when the dialog shows and closes.
 */
public class Game3dEditBoxDialog extends Dialog {
	/**
	 * The open dialog, kept so the static closeKeyboardClient can reach it; null when none is
	 * open.
	 */
	private static Game3dEditBoxDialog sShowing;

	private final EditText mInput;

	public Game3dEditBoxDialog(Activity activity, Game3dHandler.EditBoxMessage message) {
		super(activity);
		setTitle(message.title);
		mInput = new EditText(activity);
		mInput.setText(message.content);
		int type = InputType.TYPE_CLASS_TEXT;
		// Only inputMode 6 keeps the text to one line; every other mode allows several.
		if (message.inputMode != 6) {
			type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		// An inputFlag of 0 masks the text as a password.
		if (message.inputFlag == 0) {
			type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		mInput.setInputType(type);
		mInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// A maxLength of 0 or less sets no length filter.
		if (message.maxLength > 0) {
			mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(message.maxLength)});
		}
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Read on the UI thread; the GL-thread task gets this copy. Any editor action
				// submits, not only Done.
				final String text = mInput.getText().toString();
				GameManager.getInstance().runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Java2C.setEditTextResult(text);
					}
				});
				// This dismisses the dialog, and its onStop then tells the engine the input is
				// hidden.
				closeKeyboardClient();
				return true;
			}
		});
		setContentView(mInput);
	}

	@Override
	public void show() {
		super.show();
		// A later dialog replaces this one here.
		sShowing = this;
		mInput.requestFocus();
		setEditTextShow(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every dismiss, so the engine hears of each close, whatever closed the dialog.
		setEditTextShow(false);
	}

	/** Tells the engine, on the GL thread, whether its text input is shown. */
	private static void setEditTextShow(final boolean shown) {
		GameManager.getInstance().runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Java2C.setEditTextShow(shown);
			}
		});
	}

	/** Hides the keyboard and closes the text input, if one is open. */
	public static void closeKeyboardClient() {
		Game3dEditBoxDialog dialog = sShowing;
		// Cleared before the dismiss, so a second call finds nothing and returns.
		sShowing = null;
		Game3dSystemHelp.is_ShowTextFild = false;
		if (dialog == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(dialog.mInput.getWindowToken(), 0);
		dialog.dismiss();
	}
}
