package shell.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import com.brimemex.flzj.Manifest;

/**
 * Runtime permissions of the shell: which of a set are missing, and the microphone that voice
 * recording asks for before it starts.
 */
public class PermissionsManager {
	private static final String TAG = "PermissionsManager";
	/**
	 * The same code is checked in onRequestPermissionsResult.
	 */
	public static final int REQUEST_AUDIO = 0x5041;

	public interface PermissionCallBack {
		void success();
	}

	/** The audio request waiting for the user's answer. */
	private static PermissionCallBack sAudioCallback;

	/** The permissions of perms that are not granted; empty when all are. */
	public static List<String> hasPermissions(Context context, String[] perms) {
		List<String> denied = new ArrayList<String>();
		for (String perm : perms) {
			if (ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				denied.add(perm);
			}
		}
		return denied;
	}

	/** Runs the callback once the microphone may be used, asking the user first if needed. */
	public static void audioPermission(Activity activity, PermissionCallBack callback) {
		if (hasPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}).isEmpty()) {
			callback.success();
			return;
		}
		sAudioCallback = callback;
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
	}

	public static void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
		// Other request codes, and answers with no request waiting, are ignored.
		if (requestCode != REQUEST_AUDIO || sAudioCallback == null) {
			return;
		}
		PermissionCallBack callback = sAudioCallback;
		// Cleared before the call, so the callback runs at most once, whether from here or from
		// onResume.
		sAudioCallback = null;
		// Only one permission was asked for, so only the first result is read.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			callback.success();
		} else {
			// The callback is dropped, so a grant made later in the settings does not run it.
			Log.w(TAG, "microphone refused, no recording");
		}
	}

	/** A microphone request answered in the system settings meanwhile goes on when the game returns. */
	public static void onResume(Context context) {
		if (sAudioCallback != null
				&& hasPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}).isEmpty()) {
			PermissionCallBack callback = sAudioCallback;
			sAudioCallback = null;
			callback.success();
		}
	}
}
