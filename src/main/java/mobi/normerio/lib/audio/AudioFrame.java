package mobi.normerio.lib.audio;

/**
 * One 20 ms frame of the recorder: the 160 PCM samples and their 38-byte iLBC encoding.
 */
public final class AudioFrame {
    /**
     * These fields are public, and their lengths are not checked here.
     */
    public short[] pcm;
    public byte[] encoded;
}
