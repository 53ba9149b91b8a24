package shell.game3d.lib;

import android.app.Activity;
import android.os.Message;
import android.os.Vibrator;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;

public class Game3dSystemHelp {
	
	/**
	 * Set before the dialog message is sent, so the flag already reads true while the handler is
	 * still processing it.
	 */
	public static boolean is_ShowTextFild = false;
	
	public static void showMyEditTextDialog() {
	    is_ShowTextFild = true;
	    Message msg = new Message();
	    msg.what = Game3dHandler.HANDLER_SHOW_EDITBOX_DIALOG;
	    // The handler receives an EditBoxMessage holding empty strings and the values 6, 1, 0, 0.
	    msg.obj = new Game3dHandler.EditBoxMessage("", "", 6, 1, 0, 0);
	    GameManager.mHandler.sendMessage(msg);
	}
	
	/**
	 * Vibrates the device for the given number of milliseconds through the system vibrator
	 * service.
	 */
	public static void Vibrate(Activity activity, long milliseconds)   
    {   
        Vibrator vib =(Vibrator) activity.getSystemService(Activity.VIBRATOR_SERVICE );   
        vib. vibrate(milliseconds );   
    }   
	
	/**
	 * Always vibrates for 500 ms, using the activity stored in GameContext.CONTEXT.
	 */
	public static void GameVibrate() {  
        Vibrate(GameContext.CONTEXT, 500);     
        
    }
}
