/*
 * Runs a full-duplex iLBC path in which the microphone clocks playback: each recorded 160-sample
 * frame writes one decoded incoming frame, or silence, to the AudioTrack, then is echo-cancelled
 * and encoded. decodeIncoming fills a 1000-slot ring; pendingFrames and bufferOk hold playback
 * back until more than 15 frames wait. Each played frame also enters a 500-slot ring feeding the
 * canceller's reference. start opens canceller, recorder and player in that order.
 */
package mobi.normerio.lib.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import mobi.normerio.lib.phone.DeviceUtils;

public final class IlbcAudioStream extends AudioStreamBase {


	private int recordBufferSize, playBufferSize;
	private int frameCount;
	private short pcmBuffer[] = new short[160];
	private short saturatedBuffer[] = new short[160];
	private IlbcCodec codec = new IlbcCodec();
	private EchoCancel echoCanceller = new EchoCancel();

	void resetBuffers() {
		for (int i = 0; i < 1000; i++) {
			// Slots are allocated once and reused; later resets only mark decoded frames consumed.
			// New reference slots point at pcmBuffer, which stays all zeros and serves as silence.
			if (decodedFrames[i] == null) {
				decodedFrames[i] = new DecodedFrame();
			} else {
				decodedFrames[i].isNew = false;
			}
		}

		for (int i = 0; i < 500; ++i) {
			if (incomingFrames[i] == null) {
				incomingFrames[i] = new IncomingFrame();
				incomingFrames[i].samples = pcmBuffer;
			}
		}

		for (int i = 0; i < saturatedBuffer.length; ++i) {
			saturatedBuffer[i] = 0x7fff;
		}
	}

	@Override
	public synchronized void setSpeakerMode(boolean isSpeaker) {

		echoCanceller.setSpeakerMode(isSpeaker);

		// A restart flushes the track, sleeps 750 ms and drops every buffered incoming frame.
		if (playing) {
			restartPlayback();
		}

	}

	private void openEchoCanceller() {

		String arch = System.getProperty("os.arch");

		if (DeviceUtils.isOldSamsungDevice()) {
			echoCanceller.open(0, 0, 1);
		} else if (DeviceUtils.isGalaxyNoteII()) {
			echoCanceller.open(1, 0, 1);
		}
		else {
			// The arch test ignores case, and a null os.arch takes the same branch as arches that
			// are not ARMv5 or ARMv6.
			if (arch == null ||
					!(arch.toLowerCase().contains("armv6") 
							|| arch.toLowerCase().contains("armv5")) ) {
				echoCanceller.open(0, 0, 1);
			} else {
				echoCanceller.open(0, 0, 0);
			}
		}
	}

	@Override
	public synchronized void start() {
		resetBuffers();
		openEchoCanceller();
		echoCanceller.setSpeakerMode(false);

		initRecorder();
		startPlayer();
	}

	@Override
	public synchronized void stop() {
		stopRecorder();
		stopPlayer();

		echoCanceller.close();
	}


	/*
	 * Audio Recording...
	 */

	private AudioRecord recorder;
	private int frequency = 8000;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private short[] recordBuffer = new short[160];
	private byte[] encodedFrame = new byte[38];
	private short[] cancelledBuffer = new short[160];



	private void initRecorder() {
		int minBufferSize = AudioRecord.getMinBufferSize(frequency, channelConfig, audioFormat);
		// 1600 extra bytes are 800 samples, 100 ms at 8 kHz.
		recordBufferSize = minBufferSize + 1600;

		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency, channelConfig, audioFormat, recordBufferSize);
		frameCount = 0;
	}

	@Override
	public int readEncoded(byte[] data) {
		byte[] encodedIlbc = null;
		int offset;

		encodedIlbc = recordFrame();


		// data needs room for 38 bytes. A short read still returns 38, since recordFrame then
		// hands back encodedFrame with its earlier contents; 0 means no frame came out.
		if (encodedIlbc != null) {
			System.arraycopy(encodedIlbc, 0, data, 0, 38);
			offset = 38;
		} else {
			offset = 0;
		}

		return offset;
	}

	private volatile int pendingFrames = 0;
	private int incomingReadIndex = 0;
	private int writeCount;

	@Override
	public int processEncoded(byte[] encoded) {
		return 0;
	}

	private byte[] recordFrame() 
	{		
		int read;
		// Recording starts lazily on the first frame.
		if (frameCount == 0) {
			recorder.startRecording();
			read = recorder.read(recordBuffer, 0, 160);
		} else {
			read = recorder.read(recordBuffer, 0, 160);
		}
		++frameCount;

		if (read < 160) {
			return encodedFrame;
		}

		// Once the queue drains, silence plays until decodeIncoming again has more than 15 frames
		// waiting.
		if (pendingFrames == 0) {
			bufferOk = false;
		}

		if (playing) {
			short[] playSamples;
			// Right after a restart, ten silent frames (200 ms) prime the track.
			if (this.writeCount == 0) {
				for (int i = 0;i < 10; ++i) {
					writePcm(pcmBuffer);
				}
			}

			if (bufferOk) {
				if (decIndex >= 1000) {
					decIndex = 0;
				}

				DecodedFrame frame = decodedFrames[decIndex];
				// A slot not yet decoded leaves decIndex in place, so that frame plays once it
				// arrives.
				if (frame.isNew) {
					playSamples = frame.samples;
					++decIndex;
					frame.isNew= false;
					--pendingFrames;
				} else {
					playSamples = pcmBuffer;//Silence...
				}
			} else {
				playSamples = pcmBuffer;//Silence...
			}


			writePcm(playSamples);

			// Audio goes out only when the canceller returns 1; otherwise, and while playback is
			// stopped, null is returned.
			if (echoCancelOutgoing()) {
				codec.encode(cancelledBuffer, 0, encodedFrame, 160);
				return encodedFrame;
			}
		}

		return null;
	}



	private void stopRecorder() {
		try {
			recorder.stop();
			recorder.release();
			recorder = null;
		} catch (Exception e) {
		} 
	}


	/*
	 * Audio Playback
	 */

	private AudioTrack player;
	private DecodedFrame decodedFrames[] = new DecodedFrame[1000];
	private IncomingFrame[] incomingFrames = new IncomingFrame[500];
	private int decIndex, decodeWriteIndex, writeIndex;
	private short recordDelay;
	private volatile boolean playing = false, bufferOk = false;

	private void stopPlayer() {
		// playing is cleared first so decodeIncoming and recordFrame stop feeding the track before
		// it is released.
		playing = false;
		if (player == null) {
			return;
		}
		try {
			player.stop();
		} catch (Exception e) {
		} finally {
			player.release();
			player = null;
		}
	}

	private void startPlayer() {
		writeCount = 0;
		playing = false;

		int minBufferSize = AudioTrack.getMinBufferSize(frequency, channelConfig, audioFormat);
		playBufferSize = Math.max(3200, minBufferSize);
		player = new AudioTrack(AudioManager.STREAM_MUSIC,
				frequency,
				channelConfig,
				audioFormat, 
				playBufferSize,
				AudioTrack.MODE_STREAM);
		restartPlayback();
	}


	private synchronized void restartPlayback() {
		if (this.player == null) {
			return;
		}

		if (playing) {
			playing = false;
			try {
				player.pause();
				this.player.flush();
				player.stop();
			} catch (Exception e) {
			}
		}

		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		incomingReadIndex = 0;

		// Writes start five slots ahead of reads, so the reference lags five frames (100 ms);
		// recordDelay becomes 5 × 20 + 130 = 230, or 410 with the 180 slop.
		this.writeIndex = 5;
		int recordSlop;
		if (DeviceUtils.isOldSamsungDevice()) {
			recordSlop = 180;
		} else {
			recordSlop = 0;
		}

		recordDelay = (short)((writeIndex * 20) + 130 + recordSlop);

		resetBuffers();
		decIndex = 0;
		decodeWriteIndex = 0;
		pendingFrames = 0;
		writeCount = 0;

		player.play();
		// playing is set last, so decodeIncoming ignores packets until every index is reset.
		playing  = true;
	}


	@Override
	public void decodeIncoming(byte[] data, int offset) {
		if (!playing) {
			return;
		}

		// At 75 waiting frames (1.5 s) packets are dropped instead of overwriting unplayed ones.
		if (pendingFrames >= 75) {
			return;
		}

		if (decodeWriteIndex >= 1000) {
			decodeWriteIndex = 0;
		}


		try {
			DecodedFrame frame = decodedFrames[decodeWriteIndex];
			short[] lin = frame.samples;
			// If decode throws, the slot stays not-new and the index does not move.
			this.codec.decode(data, lin, 38);
			frame.isNew = true;

			++decodeWriteIndex;

			++pendingFrames;
			if (pendingFrames > 15) {
				bufferOk = true;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onPacketSent(byte[] data, int offset, int len) {
	}



	private boolean echoCancelOutgoing() {
		int result = this.echoCanceller.echoCancelOutgoingAudio(recordBuffer, cancelledBuffer, this.recordDelay, 0);
		if (result == 1) {
			return true;
		}
		return false;
	}



	final private void writePcm(short[] samples) {

		++this.writeCount;

		int samplesWritten = player.write(samples, 0, samples.length);
		// Every attempt is counted, but only frames the track accepted become echo reference.
		if (samplesWritten > 0) {
			queueIncomingPcm(samples);
		}

	}


	// Feeds the echo canceller the frame played a few writes earlier, so the reference lags the playback.
	private void queueIncomingPcm(short[] samples) {
		if (writeIndex >= incomingFrames.length) {
			writeIndex = 0;
		}

		// The array reference is stored, not copied, so refilling a decoded slot later changes
		// what the canceller receives.
		incomingFrames[writeIndex].samples = samples;
		++writeIndex;

		// Both indices advance once per call and wrap at 500, keeping reads a fixed distance
		// behind writes.
		if (incomingReadIndex >= incomingFrames.length) {
			incomingReadIndex = 0;
		}

		short[] incomingSamples = incomingFrames[incomingReadIndex].samples;
		++incomingReadIndex;
		echoCanceller.setIncomingAudio(incomingSamples);
	}


	final class DecodedFrame {
		short[] samples = new short[160];
		boolean isNew;

		private DecodedFrame() {}
	}

	final class IncomingFrame {
		short[] samples;

		private IncomingFrame() {}
	}

	@Override
	public boolean isSoftwareCodec() {
		return false;
	}
}
