/*
 * Runs on the main looper and forwards one playback result to whatever handler AudioPlayer holds
 * at that moment, skipping it when none is set.
 */
package mobi.normerio.lib.im;

final class PlaybackNotifier implements Runnable {
  private AudioPlayer player;
  private boolean finished;

  PlaybackNotifier(AudioPlayer player, boolean finished) {
    this.player = player;
    this.finished = finished;
  }

  @Override
  public void run() {
    if (AudioPlayer.handler != null) {
      AudioPlayer.handler.onAudioPlaybackFinished(player.path, finished);
    }
  }
}
