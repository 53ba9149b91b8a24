/*
 * Plays a file of fixed-size encoded frames on a background thread, decoding each through
 * GsmAudioStream, and reports the outcome to a handler shared by every player. play stores the
 * handler, calls awaitStop to clear the class-wide active flag, then sets the flags and starts run
 * on a new thread. The loop keeps going only while this instance's playing flag and the shared
 * active flag are both set, so cancel stops one player while awaitStop stops whichever is running.
 * A finish is posted to the main looper through PlaybackNotifier, while a failure is reported on
 * the playback thread.
 */
package mobi.normerio.lib.im;

import android.os.Handler;
import android.os.Looper;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcVoice;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;

import mobi.normerio.lib.audio.GsmAudioStream;

public final class AudioPlayer implements Runnable {
  /**
   * Static and replaced by each play call, so callbacks from any player go to the most recently
   * passed handler.
   */
  static ArcVoice.AudioRecorderHandler handler;
  private static volatile boolean active;
  private volatile boolean playing = false;
  String path;
  private File file;

  public AudioPlayer(String path) {
    this.path = path;
    this.file = new File(path);
  }

  public void play(ArcVoice.AudioRecorderHandler handler) {
    AudioPlayer.handler = handler;

    // The handler has already been replaced even when this call returns early because the player
    // is busy.
    if (playing) {
      return;
    }
    AudioPlayer.awaitStop();

    active = true;
    playing = true;
    new Thread(this).start();
  }

  public static void awaitStop() {
    // setting the value explicitly:
    active = false;
    active = false;
    try {
      Thread.sleep(100);
    } catch (Exception e) {
    }
  }

  public void cancel() {
    playing = false;
  }
  
  
  public int getDuration(){
    long frames;
    try{
      //each frame is 38 bytes and lasts 20ms
      frames = file.length() / 38;
    } catch (Exception e){
      return 0;
    }
    // A 3800-byte file gives 100 frames and 2000 ms; a trailing partial frame is dropped by the
    // integer division, and 0 is returned if the length lookup throws.
    return (int)(frames * 20);
  }
  
  
  @Override
  public void run() {
    byte[] encodedBuf = new byte[38];
    GsmAudioStream player = new GsmAudioStream();
    BufferedInputStream istr = null;
    
    boolean playedFully = false;
    try {
      istr = new BufferedInputStream(new FileInputStream(file));
      // Counting whole frames at start lets the loop stop right after the last full frame without
      // waiting for a short read.
      int frameCount = (int) (file.length() / 38);
      player.startPlayer();
      while (playing && active) {
        try {
          // A short read, including -1 at end of stream, counts as the end, so a partial last
          // frame is skipped yet still reported as fully played.
          if (istr.read(encodedBuf) < encodedBuf.length) {
            throw new EOFException();
          }
          player.playFrame(encodedBuf);
          if (--frameCount == 0) {
            playing = false;
            playedFully = true;
          }
        } catch (EOFException bad) {
          playing = false;
          playedFully = true;
        }
      }

      // Waits up to 500 ms (20 times 25 ms) so the last frames can be heard, ending early once
      // active is cleared.
      for (int i = 0; i < 20; i++) {
        if (active) {
          Thread.sleep(25);
        }
      }
      istr.close();
      // playedFully stays false when the loop ended through cancel or awaitStop.
      notifyFinished(playedFully);
    } catch (Exception playError) {
      // On this path the stream is not closed here and no finish notice is posted.
      if (handler != null) {
        handler.onAudioPlaybackFailed(path, ArcError.RECORDING_PLAYBACK_FAILURE);
      }
    } finally {
      // Resetting playing lets the same instance be played again.
      player.stopPlayer();
      playing = false;
    }
  }

  private void notifyFinished(boolean finished) {
    // submit a task to the main looper
    new Handler(Looper.getMainLooper()).post(new PlaybackNotifier(this, finished));
  }
}
