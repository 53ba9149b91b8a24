package mobi.normerio.lib.im;

import com.talkray.arcvoice.ArcError;
import com.talkray.arcvoice.ArcVoice;

import java.io.File;

import mobi.normerio.lib.audio.GsmAudioStream;

public final class AudioPlaybackManager {
	/**
	 * A single shared player, so starting a new clip always replaces the old one.
	 */
	private static AudioPlayer player;
	private static int playbackTicks;

	/**
	 * Stops the current audio playing, and starts playback of the media located
	 * at {@code audioFilePath}. Invalid files are reported to
	 * {@code audioPlaybackHandler}.
	 * 
	 * @param audioFilePath
	 *            file path to the audio file that will be played
	 * @param audioPlaybackHandler
	 *            takes an {@link com.talkray.arcvoice.ArcVoice.AudioRecorderHandler}
	 */
	public static void playAudio(String audioFilePath,
			ArcVoice.AudioRecorderHandler audioPlaybackHandler) {
		if(audioFilePath == null){
			// A null path is reported to the handler, when there is one, instead of throwing.
			if(audioPlaybackHandler!=null)
				audioPlaybackHandler.onAudioPlaybackFailed(
						audioFilePath,ArcError.INVALID_FILE);
			return;
		}
		File f=null;
		try{
			f= new File(audioFilePath);
		}catch(Exception e){
			if(audioPlaybackHandler!=null)
			audioPlaybackHandler.onAudioPlaybackFailed(
					audioFilePath,ArcError.INVALID_FILE);
			return;
		}
		// The old clip stops before the new player is built, even if building it fails afterwards.
		stopPlayback();
		// plays the file
		try {
			player = new AudioPlayer(audioFilePath);
			player.play(audioPlaybackHandler);
			// Two ticks per second of duration, e.g. 7500 ms gives 7 then 14.
			playbackTicks=player.getDuration()/1000;
			playbackTicks=playbackTicks*2;
			String.valueOf(playbackTicks);
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		}catch(Exception e){
		}

	}

	/**
	 * Stops the current media playing
	 */
	public static void stopPlayback() {
		if (player != null) {
			player.cancel();

		}
		player = null;
		
	}

	/**
	 * Sets the current volume to {@code volume}, limiting the input between 0.0
	 * and 1.0
	 * 
	 * @param volume
	 *            volume level
	 */
	public static void setVolume(double volume) {
		// Clamps into 0.0 to 1.0 before passing the gain on.
		if (volume < 0.0)
			GsmAudioStream.setPlaybackGain(0.0);
		else if (volume > 1.0)
			GsmAudioStream.setPlaybackGain(1.0);
		else
			GsmAudioStream.setPlaybackGain(volume);
	}
}
