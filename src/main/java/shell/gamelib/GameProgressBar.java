/*
 * A ProgressBar subclass that also drives four text views, found by resource name in the current
 * Activity's layout. initText must run before the text setters or setAllVisibility, because those
 * fields are null until then.
 */
package shell.gamelib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatix.pwrdsdk_base.resource.ResourceHelper;

public class GameProgressBar extends ProgressBar {

	public GameProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private TextView resCurVersion;
	
	private TextView resUpVersion;
	
	private TextView tipText;
	
	private TextView progressText;
	
	@Override
	protected synchronized void onDraw(Canvas canvas) {
			super.onDraw(canvas);
	}
	
	public void initText() {
		// Lookups search the whole GameContext.CONTEXT Activity, not this view. A missing id
		// leaves the field null.
		resCurVersion = GameContext.CONTEXT.findViewById(ResourceHelper.getId(GameContext.CONTEXT, "reCursVer"));
		resUpVersion = GameContext.CONTEXT.findViewById(ResourceHelper.getId(GameContext.CONTEXT, "resUpVer"));
		tipText = GameContext.CONTEXT.findViewById(ResourceHelper.getId(GameContext.CONTEXT, "tipText"));
		progressText = GameContext.CONTEXT.findViewById(ResourceHelper.getId(GameContext.CONTEXT, "progressText"));
	}
	
	/**
	 * Covers the bar, tip and progress text; the two version text views keep their own visibility.
	 */
	public void setAllVisibility(int flag) {
		setVisibility(flag);
		tipText.setVisibility(flag);
		progressText.setVisibility(flag);
	}
	
	public TextView getProgressTextView() {
		return progressText;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}
	
	public void setTextProgressTip(String tip) {
		progressText.setText(tip);
	}
	
	public void setTextResUpVersion(String txt) {
		resUpVersion.setText(txt);
	}
	
	public void setTextResCurVersion(String txt) {
		resCurVersion.setText(txt);
	}
	
	public void setTextTip(String tipTxt) {
		tipText.setText(tipTxt);
	}
}
