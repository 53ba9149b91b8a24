package shell.gamelib;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcVoice;

import java.io.File;

import mobi.normerio.lib.im.VoiceRecordingManager;
import shell.jni.Java2C;

/**
 * The game's voice messages over the voice library: record, upload, then play by URL (downloaded
 * first) or by path. Every result goes to the engine on the GL thread through Java2C's record
 * callbacks.
 */
public class GameSpeechManager {
	private static final String TAG = "GameSpeechManager";
	/**
	 * Created on first use under the class lock.
	 */
	private static GameSpeechManager INSTANCE;

	/**
	 * Set by register. startRecording and playRecording need it, so register must run first.
	 */
	private File mDir;
	private String mRecordingPath;

	public static synchronized GameSpeechManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new GameSpeechManager();
		}
		return INSTANCE;
	}

	private final ArcVoice.AudioRecorderHandler mAudioHandler = new ArcVoice.AudioRecorderHandler() {
		// A successful start is not reported; only failures and ends reach the engine.
		@Override
		public void onAudioRecordingStartSuccess(String path) {
		}

		@Override
		public void onAudioRecordingFailed(String path, int error) {
			toEngineError(error);
		}

		@Override
		public void onAudioPlaybackFinished(String path, boolean playedFully) {
			// A stop by StopPlayRecordSound also reaches the engine here.
			toEngine(new Runnable() {
				@Override
				public void run() {
					Java2C.soundRecordingStop();
				}
			});
		}

		@Override
		public void onAudioPlaybackFailed(String path, int error) {
			toEngineError(error);
		}
	};

	private final ArcVoice.Listener mListener = new ArcVoice.Listener() {
		@Override
		public void onUploadFinished(final String url, String path) {
			// The length comes from the uploaded file, not from the time the upload took.
			final int seconds = VoiceRecordingManager.getDurationSeconds(new File(path));
			toEngine(new Runnable() {
				@Override
				public void run() {
					Java2C.setRecordParam(url, seconds, "");
				}
			});
		}

		@Override
		public void onUploadFailed(String path, int error) {
			toEngineError(error);
		}

		@Override
		public void onDownloadFinished(String url, String path) {
			toEngine(new Runnable() {
				@Override
				public void run() {
					Java2C.setRecordDownLoadState();
				}
			});
			// A download only happens in order to play, so the cached copy plays as soon as it
			// arrives.
			play(path);
		}

		@Override
		public void onDownloadFailed(String url, String path, int error) {
			toEngineError(error);
		}
	};

	/** Starts the voice library for this device's user; once, on the game's first focus. */
	public void register(Activity activity) {
		mDir = new File(activity.getCacheDir(), "speech");
		mDir.mkdirs();
		// ANDROID_ID can be null; the library then gets "".
		String userId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		ArcVoice.register(activity, userId == null ? "" : userId, mListener);
	}

	public void startRecording() {
		// The millisecond timestamp keeps each recording's files apart. The .ilbc is the file that
		// is uploaded.
		String name = "record_" + System.currentTimeMillis();
		mRecordingPath = new File(mDir, name + ".ilbc").getPath();
		ArcVoice.startRecording(mRecordingPath, new File(mDir, name + ".pcm").getPath(), mAudioHandler);
	}

	/** Stops the recording and uploads it; its URL and length go to the engine. */
	public void stopRecording() {
		ArcVoice.stopRecording();
		// Null when no recording was started, or when it was already uploaded; a second stop
		// uploads nothing.
		if (mRecordingPath != null) {
			ArcVoice.upload(mRecordingPath);
			mRecordingPath = null;
		}
	}

	/** Plays a recording by its URL (downloaded into the cache first) or by its path. */
	public void playRecording(String recording) {
		if (recording.startsWith("http://") || recording.startsWith("https://")) {
			// The same URL always gives the same file name, so playing it again skips the
			// download.
			File cached = new File(mDir, Integer.toHexString(recording.hashCode()) + ".ilbc");
			if (!cached.exists()) {
				ArcVoice.download(recording, cached.getPath());
				// Playback starts in onDownloadFinished.
				return;
			}
			recording = cached.getPath();
		}
		play(recording);
	}

	/** Stops the playing recording; its end reaches the engine as the playback's finish. */
	public void StopPlayRecordSound() {
		ArcVoice.stopPlayback();
	}

	/** Plays a recording; the engine hears of the start only for a file that can be played. */
	private void play(String path) {
		// For a missing file the error is reported, and soundRecordingPlayStart is never sent.
		if (!new File(path).isFile()) {
			toEngineError(ArcError.RECORDING_PLAYBACK_FAILURE);
			return;
		}
		ArcVoice.play(path, mAudioHandler);
		toEngine(new Runnable() {
			@Override
			public void run() {
				Java2C.soundRecordingPlayStart();
			}
		});
	}

	private void toEngineError(final int error) {
		Log.e(TAG, "voice error " + error);
		toEngine(new Runnable() {
			@Override
			public void run() {
				Java2C.setRecordErrorCode(error);
			}
		});
	}

	private static void toEngine(Runnable task) {
		// Java2C is called only on the GL thread, whatever thread the callback came on.
		GameManager.getInstance().runOnGLThread(task);
	}
}
