/*
 * Captures microphone audio as 8 kHz 16-bit mono in 160-sample (20 ms) frames, measures each
 * frame's smoothed level and encodes it to 38 bytes with IlbcCodec. It also decodes incoming
 * 38-byte frames, scales them by a shared gain and plays them. initRecorder must run before
 * readFrame, and startPlayer before playFrame. Level, gain and dB range are static, so every
 * instance shares them.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public final class GsmAudioStream {

	private int frequency = 8000;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/*
	 * Audio Recording...
	 */
	private int frameCount;
	private short[] recordBuffer  = new short[160];
	private short[] decodeBuffer = new short[160];
	private AudioRecord recorder;
	private byte[] encodedBuffer  = new byte[38];

	private static double currentRms = 0;
	private static double playbackGain = 1.0;


	private static double minDb = 50, maxDb = 70;
	private static int rmsIndex = 0;

	private static double[] rmsHistory = new double[5];

	static {
		int[] hist = {1, 2, 3, 4, 5};
	}

	/*
	 * Compute and return a normalized 0 to 1.0 transmit level reflecting the
	 * current signal. We do some averaging to smooth out the measurement.
	 */
	private double computeLevel(short[] signal) {
		double sumSquares = 0.0;
		double rmsAvg = 0.0;
		for (int i = 0; i < signal.length; i++) {
			// Each square is an int of at most 32768², which fits. An empty array gives NaN and an
			// all-zero frame gives -Infinity dB; both return 0 below without touching the history.
			sumSquares += signal[i] * signal[i];
		}
		final double rms = Math.sqrt(sumSquares / signal.length);
		if (Double.isNaN(rms) || Double.isInfinite(rms)) {
			return 0;
		}
		final double rmsdB = 20.0 * Math.log10(rms);
		if (Double.isNaN(rmsdB) || Double.isInfinite(rmsdB)) {
			return 0;
		}

		final double percentage;
		// rmsIndex is incremented before the modulo, so the first write lands in slot 1; slots
		// start at 0 dB, which pulls the first averages low.
		final int entry = ++rmsIndex%rmsHistory.length;
		rmsHistory[entry] = rmsdB;

		rmsAvg = 0;
		for (int i = 0; i < rmsHistory.length; ++i) {
			rmsAvg += rmsHistory[i];
		}

		rmsAvg /= rmsHistory.length;

		// After ten frames the range widens to include the average, then minDb creeps up 0.15 dB
		// per frame within [20, 50]: a floor pushed down to 40 climbs back to 50 in about 67
		// frames.
		if (frameCount > 10) {
			if (rmsAvg < minDb) {
				minDb = rmsAvg;
			}

			if (rmsAvg > maxDb) {
				maxDb = rmsAvg;
			}
			minDb = minDb + 0.15;
			minDb = Math.max(20, Math.min(50, minDb));
		}

		// Example: an average of 60 dB in the default 50 to 70 range maps to 0.5, and the result
		// is then clamped to [0, 1].
		percentage = mapRange(rmsAvg, minDb, maxDb, 0.0, 1.0);


		double scaledDown = percentage;
		if (scaledDown > 1) {
			scaledDown = 1;
		}
		if (scaledDown < 0) {
			scaledDown = 0;
		}



		return scaledDown;
	}

	void scaleSamples(short[] samples, float scale) {
		for (int i = 0; i < 160; ++i) {
			// The cast does not clamp: 20000 at gain 2 gives 40000, which wraps to -25536.
			samples[i] = (short)(samples[i] * scale);
		}
	}

	private int recordBufferSize;
	private int playBufferSize;




	public void initRecorder() {


		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);

		int minBufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO, audioFormat);
		// Twenty times the minimum buffer; resetting frameCount restarts the ten-frame wait before
		// the dB range adapts.
		recordBufferSize = minBufferSize *  20;

		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, AudioFormat.CHANNEL_IN_MONO, audioFormat, recordBufferSize);
		recorder.startRecording();

		frameCount = 0;
	}

	public synchronized AudioFrame readFrame() {		

		int read =  recorder.read(recordBuffer, 0, 160);
		++frameCount;

		// On a short read the shared frameResult comes back unchanged, still holding the previous
		// frame.
		if (read < 160) {
			return frameResult;
		}


		// pcm and encoded point at the instance buffers, which the next call overwrites.
		frameResult.pcm = recordBuffer;
		currentRms = computeLevel(recordBuffer);
		IlbcCodec.encode(recordBuffer, 0, encodedBuffer, 160);
		frameResult.encoded = encodedBuffer;

		return frameResult;
	}



	private AudioFrame frameResult = new AudioFrame();

	public static double getCurrentRms() {
		return currentRms;
	}
	
	public static void  setPlaybackGain(double gain) {
		playbackGain = gain;
	}

	public void stopRecorder() {

		try {
			recorder.stop();
			recorder.release();
			recorder = null;
		} catch (Exception e) {
		} 
	}


	public void stopPlayer() {
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (Exception e) {
		} finally {
			// release runs in finally, so the track is freed even when stop throws.
			player.release();
			player = null;
		}
	}


	private AudioTrack player;

	private int writeCount;

	public void startPlayer() {

		//initializing...
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);


		playBufferSize = 8000;
		player = new AudioTrack(AudioManager.STREAM_MUSIC,
				frequency,
				AudioFormat.CHANNEL_OUT_MONO,
				audioFormat, 
				playBufferSize,
				AudioTrack.MODE_STREAM);


		player.play();	

	}

	private double mapRange(double current, double min, double max, double min2, double max2) {
		final double result = (((current - min) / (max - min)) * (max2-min2)) + min2;
		return result;
	}

	public synchronized void playFrame(byte[] frame) {
		short[] lin = decodeBuffer;
		int samplesWritten;

		// Frames of any other length are ignored, and decode or write failures are swallowed, so
		// such a frame is skipped.
		if (frame.length != 38) {
		} else {
			try {
				IlbcCodec.decode(frame, decodeBuffer, 38);

				scaleSamples(decodeBuffer, (float)playbackGain);

				++this.writeCount;
				samplesWritten = player.write(lin, 0, lin.length);

			} catch (Exception e)   {           
			}



		}

	}
}
