package shell.game3d.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * UI-thread messages of the game view: HANDLER_SHOW_EDITBOX_DIALOG opens the text input dialog of an EditBoxMessage.
 */
public class Game3dHandler extends Handler {
	public static final int HANDLER_SHOW_EDITBOX_DIALOG = 1;

	private final Activity mActivity;

	public Game3dHandler(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == HANDLER_SHOW_EDITBOX_DIALOG) {
			// msg.obj must be an EditBoxMessage. The dialog records itself on show, so
			// closeKeyboardClient can close it.
			new Game3dEditBoxDialog(mActivity, (EditBoxMessage) msg.obj).show();
		}
	}

	/**
	 * What the text input shows: title, current text, input mode (6 one line), input flag (0 a
	 * password), return key type and the longest text (0 no limit).
	 */
	public static class EditBoxMessage {
		public final String title;
		public final String content;
		public final int inputMode;
		public final int inputFlag;
		public final int returnType;
		public final int maxLength;

		public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
			this.title = title;
			this.content = content;
			this.inputMode = inputMode;
			this.inputFlag = inputFlag;
			this.returnType = returnType;
			this.maxLength = maxLength;
		}
	}
}
