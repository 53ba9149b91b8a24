/*
 * Keeps one shared instance that stores the first Context it receives and uses it to read the
 * music stream's current and maximum volume through AudioManager. openStream builds a one-second
 * iLBC stream in memory from 50 frames of 160 samples at 8000 Hz, each encoded to 38 bytes. init
 * must run before the volume checks, which return early while no Context is stored.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public final class AudioVolumeManager  {
	private static volatile AudioVolumeManager instance;

	private Context context;

	protected AudioVolumeManager() {
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static AudioVolumeManager getInstance() {
	    if (instance == null) {
	        instance = new AudioVolumeManager();
	    }
	    return instance;
	 }

	public void init(Context context) {
		// Only the first Context is kept; later calls return here and change nothing.
		if (this.context != null) {
			return;
		}
		this.context = context;
		new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		new HashMap<String, Integer>();
	}
	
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
	
	/**
	 * The frames sent instead of the microphone while the phone is in a GSM call: a short tone,
	 * then silence, one second of iLBC frames.
	 */
	public InputStream openStream() {
		ByteArrayOutputStream frames = new ByteArrayOutputStream();
		short[] samples = new short[160];
		byte[] encoded = new byte[38];
		for (int frame = 0; frame < 50; frame++) {
			for (int i = 0; i < samples.length; i++) {
				// Frames 0 to 9 (200 ms) carry a 440 Hz sine of amplitude 8000, and frames 10 to
				// 49 are silence. The phase uses the absolute sample index (frame 3, i 0 gives
				// 480), so the tone runs on across frame edges.
				samples[i] = frame < 10 ? (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * 160 + i) / 8000.0)) : 0;
			}
			IlbcCodec.encode(samples, 0, encoded, 160);
			frames.write(encoded, 0, encoded.length);
		}
		// 50 frames of 38 bytes give a 1900-byte stream.
		return new ByteArrayInputStream(frames.toByteArray());
	}
}
