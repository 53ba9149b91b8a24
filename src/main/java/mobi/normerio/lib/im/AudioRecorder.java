/*
 * Records audio on a background thread, writing each frame's encoded bytes to one file and its PCM
 * samples, through Resampler, to a second file. startRecording refuses a second start on the same
 * instance, stops any playback with AudioPlayer.awaitStop, then sets the flags and starts run. The
 * loop runs while this instance's recording flag and the class-wide active flag are both set.
 * stopRecording ends it by clearing recording after a delay. Listener callbacks come from the
 * recording thread, except the already-recording error, which comes from the caller's thread.
 */
package mobi.normerio.lib.im;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcVoice;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import mobi.normerio.lib.audio.AudioFrame;
import mobi.normerio.lib.audio.GsmAudioStream;
import mobi.normerio.lib.audio.Resampler;

public final class AudioRecorder implements Runnable {
  /**
   * Shared by all recorder instances; each run clears it when it ends.
   */
  private static volatile boolean active;
  private volatile boolean recording = false;
  /**
   * Reset to zero at the start of each run and raised once per frame written to both files.
   */
  private int framesWritten = 0;
  private String outputPath;
  private File outputFile, waveFile;
  private ArcVoice.AudioRecorderHandler listener;

  public AudioRecorder(String outputPath, String waveFilePath, ArcVoice.AudioRecorderHandler listener) {
    this.outputPath = outputPath;
    this.outputFile = new File(outputPath);
    this.waveFile = new File(waveFilePath);
    this.listener = listener;
  }

  public void startRecording() {
    if (recording){
      if(listener != null){
        listener.onAudioRecordingFailed(outputPath, ArcError.AUDIO_MESSAGE_ALREADY_RECORDING);
      }
      return;
    }
    AudioPlayer.awaitStop();
    recording = true;
    active = true;
    new Thread(this).start();
  }

  /**
   * Reads a static value of GsmAudioStream, so it does not depend on this instance.
   */
  public double getAmplitude(){
    return GsmAudioStream.getCurrentRms();
  }

  public void stopRecording() {
   try {
      // Recording continues for 200 ms after the request; the second sleep gives run time to leave
      // its loop before this returns, and an interrupt skips the rest.
      Thread.sleep(200);
      recording = false;
      Thread.sleep(100);
    } catch (Exception e) {
    }
  }

  @Override
  public void run() {
    framesWritten = 0;
    byte[] encodedBuf = null;
    short[] wavBuf = null;
    GsmAudioStream rec = new GsmAudioStream();
    Resampler resampler = new Resampler();

    try {
      BufferedOutputStream ostr = new BufferedOutputStream(new FileOutputStream(outputFile));
      BufferedOutputStream wavStr = new BufferedOutputStream( new FileOutputStream(waveFile));
      rec.initRecorder();
      // Success is reported only after both files are open and the recorder is initialised.
      if(listener != null){
        listener.onAudioRecordingStartSuccess(outputPath);
      }
      while (recording && active) {
        AudioFrame frame = rec.readFrame();
        encodedBuf= frame.encoded;
        wavBuf = frame.pcm;
        ostr.write(encodedBuf);
        resampler.write(wavBuf, wavStr);
        framesWritten++;
      }
      ostr.flush();
      wavStr.flush();
      ostr.close();
      wavStr.close();
    } catch (Exception checkEx) {
      // fall through if there was an IO error or file was not found
      this.recording = false;
      // Any exception in setup, reading or writing is reported as an invalid file.
      if(listener != null){
        listener.onAudioRecordingFailed(outputPath, ArcError.INVALID_FILE);
      }
    } finally {
      rec.stopRecorder();
      this.recording = false;
    }
    active = false;
  }
}
