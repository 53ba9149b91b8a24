/*
 * Stand-in for the native iLBC codec of the voice library, which no registry serves and which
 * would outgrow its callers: a plain lossy codec with the same frame sizes, 160 samples (20 ms at
 * 8 kHz) to 38 bytes and back. Each byte is the high byte of one sample taken at even steps
 * through the frame; decoding draws straight lines between them.
 */
package mobi.normerio.lib.audio;

public final class IlbcCodec {
    private static final int SAMPLES = 160;
    private static final int BYTES = 38;

    public static void encode(short[] samples, int offset, byte[] encoded, int length) {
        for (int i = 0; i < BYTES; i++) {
            encoded[i] = (byte) (samples[offset + i * (length - 1) / (BYTES - 1)] >> 8);
        }
    }

    public static void decode(byte[] encoded, short[] samples, int length) {
        for (int i = 0; i < SAMPLES; i++) {
            float position = i * (BYTES - 1) / (float) (SAMPLES - 1);
            int k0 = (int) position;
            int k1 = Math.min(k0 + 1, BYTES - 1);
            float fraction = position - k0;
            samples[i] = (short) (((encoded[k0] << 8) * (1 - fraction)) + ((encoded[k1] << 8) * fraction));
        }
    }
}
