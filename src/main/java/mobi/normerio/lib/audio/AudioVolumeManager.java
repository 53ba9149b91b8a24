package mobi.normerio.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.InputStream;
import java.util.HashMap;

public final class AudioVolumeManager  {
	private static volatile AudioVolumeManager instance;

	private Context context;

	protected AudioVolumeManager() {
	}

	/**
	 * Lazy creation without locking; two threads arriving at once could each build an instance.
	 */
	public static AudioVolumeManager getInstance() {
	    if (instance == null) {
	        instance = new AudioVolumeManager();
	    }
	    return instance;
	 }

	/**
	 * Only the first context is kept; later calls do nothing.
	 */
	public void init(Context context) {
		if (this.context != null) {
			return;
		}
		this.context = context;
		new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		new HashMap<String, Integer>();
	}
	
	/**
	 * Reads the music stream's volume whatever stream type is passed.
	 */
	private void logVolume(int streamType) {
		Context context = this.context;
		if (context == null) {
			return;
		}
		//Get the AudioManager
		AudioManager mgrAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 int currentVolume = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Get the maximum possible volume 
		 int maxVolume = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	
	
	public synchronized void release() {
	}
	
	public void checkMusicVolume() {
		logVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void checkRingVolume() {
		Context context = this.context;
		if (context == null) {
			return;
		}
		//Get the AudioManager
		AudioManager mgrAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 int currentVolume = mgrAudio.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Get the maximum possible volume 
		 int maxVolume = mgrAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	
	
	public void logVolumeStream22() {
		logVolume(22);
	}
	
	public void logVolumeStream23() {
		logVolume(23);
	}
	
	public void logVolumeStream24() {
		logVolume(24);
	}
	
	public InputStream openStream() {
		return null;
	}
}
