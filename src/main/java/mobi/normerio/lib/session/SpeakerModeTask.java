/*
 * Applies a speaker-mode setting to the owning call session's audio stream, off the caller's
 * thread.
 */
package mobi.normerio.lib.session;

/**
 * Task to set phone speaker mode
 * 
 * 
 */
final class SpeakerModeTask implements Runnable {
	private CallSession owner;
	private boolean speakerOn;

	SpeakerModeTask(CallSession owner, boolean speakerOn) {
		this.owner = owner;
		this.speakerOn = speakerOn;
	}

	public void run() {
		owner.audio.setSpeakerMode(speakerOn);
	}
}
