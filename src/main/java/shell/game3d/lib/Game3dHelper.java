package shell.game3d.lib;

import android.app.Activity;

/**
 * Sets up the engine side's Java helpers once the activity exists: the sound-effect pool.
 */
public class Game3dHelper {

	/**
	 * Only the sound data is set up here. Call this once the activity exists.
	 */
	public static void init(Activity activity) {
		Game3dSound.initData();
	}
}
