package mobi.normerio.lib.audio;

/**
 * Audio of a call: frames recorded to send, frames received to play. This library's codec is
 * iLBC; it has no Opus codec, so Opus frames are neither produced nor played.
 */
public abstract class AudioStreamBase {

    public abstract void start();

    public abstract void stop();

    /**
     * Writes the next frame to send into data; the number of bytes, 0 when there is none.
     */
    public abstract int readEncoded(byte[] data);

    public abstract int processEncoded(byte[] encoded);

    /**
     * Queues a received frame for playback.
     */
    public abstract void decodeIncoming(byte[] data, int offset);

    public abstract void onPacketSent(byte[] data, int offset, int len);

    public abstract boolean isSoftwareCodec();

    public abstract void setSpeakerMode(boolean isSpeaker);

    /**
     * By default Opus is off, readOpusFrame writes nothing and returns 0, and playOpusFrame does
     * nothing. Only an Opus-capable subclass overrides these.
     */
    public boolean isOpusEnabled() {
        return false;
    }

    public int readOpusFrame(byte[] data) {
        return 0;
    }

    public void playOpusFrame(byte[] data, int len, int sequence) {
    }
}
