/*
 * Keeps one static recorder and handler for voice recording. startRecording checks that both
 * target files can be created, then starts an AudioRecorder writing to them; stopRecording stops
 * it and clears both fields. Any failure before or while starting the recorder is reported to the
 * handler as an invalid file for the original path. Recording length is estimated from file size,
 * and the current volume is read from the active recorder, or 0.0 when there is none.
 */
package mobi.normerio.lib.im;

import android.media.AudioManager;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcVoice;
import com.talkray.arcvoice.client.ClientApp;

import java.io.File;
import java.io.FileOutputStream;

public final class VoiceRecordingManager {

	private static AudioRecorder recorder;
	
	private static ArcVoice.AudioRecorderHandler handler;

	/**
	 * Starts the audio recording into the two given files
	 * @param originalAudioFilePath
	 * @param payloadAudioFilePath
	 * @param handler
	 */
	public static void startRecording(String originalAudioFilePath,
		String payloadAudioFilePath,	
		ArcVoice.AudioRecorderHandler handler) {
		// The handler is stored before validation, so it stays set even when the start fails.
		VoiceRecordingManager.handler = handler;
		
		AudioManager audioManager = (AudioManager) ClientApp.INSTANCE.context.getSystemService("audio");
		audioManager.setMicrophoneMute(false);
     	// Two urls are requested from UrlPool before any checks, so the request happens even when
     	// the paths are invalid.
     	UrlPool.INSTANCE.requestUrls(2);
		try {
			if((originalAudioFilePath== null || payloadAudioFilePath == null)){

				if(VoiceRecordingManager.handler!=null)
					VoiceRecordingManager.handler.onAudioRecordingFailed(originalAudioFilePath,ArcError.INVALID_FILE);
				return;
			}
			try {
				// Opening both files checks that they can be created.
				File f = new File(originalAudioFilePath);
				// Opening with FileOutputStream also truncates any existing file to empty.
				FileOutputStream stream = new FileOutputStream(f);
				stream.close();
				f = new File(payloadAudioFilePath);
				stream = new FileOutputStream(f);
				stream.close();
			} catch (Exception e) {
				if(VoiceRecordingManager.handler!=null)
					VoiceRecordingManager.handler.onAudioRecordingFailed(originalAudioFilePath,ArcError.INVALID_FILE);
				return;
			}
		// starts the recorder
			recorder = new AudioRecorder(originalAudioFilePath,payloadAudioFilePath,VoiceRecordingManager.handler);
			recorder.startRecording();
		}catch(Exception e){
			if(VoiceRecordingManager.handler!=null)
			VoiceRecordingManager.handler.onAudioRecordingFailed(originalAudioFilePath,ArcError.INVALID_FILE);
			return;
		}

	}

	public static void stopRecording() {
		if (recorder != null) {
			recorder.stopRecording();
		}
		recorder = null;
		handler=null;

	}

	public static int getDurationSeconds(File file) {
		// Integer division drops the remainder: 1999 ms gives 1 second, and a null file gives -1 /
		// 1000 = 0.
		return estimateDurationMillis(file) / 1000;
	}

	private static int estimateDurationMillis(File file) {
		if (file == null)
			return -1;
		int duration = 0;
		try {
			// estimate: every 38 bytes count as 20 ms
			long frames = file.length() / 38L;
			duration = (int) (frames * 20L);
		} catch (Exception e6) {
			return 0;
		}
		return duration;
	}

	public static double getCurrentRecordingVolume() {
		if (recorder != null)
			return recorder.getAmplitude();
		return 0.0;
	}
}
