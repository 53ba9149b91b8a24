/*
 * RC4-style stream cipher whose permutation table and two indices persist across calls, so
 * consecutive crypt calls continue one keystream. setKey must run first, and since output is input
 * XORed with the keystream, the same call encrypts and decrypts when both sides use the same key
 * and byte order.
 */
package mobi.normerio.lib.secure;

/**
 * Generic Stream Cipher implementation.
 *
 */
public final class Rc4Cipher
{
    private static int MAX_SIZE = 256;
    private final byte[] sBox = new byte[MAX_SIZE];
    private int index = 0;
    private int jIndex = 0;

    public void crypt(byte[] input, int offset, byte[] output, int outOffset, int len)
    {
        int endOffset = offset + len;
        for (int loop = offset; loop < endOffset; loop++)
        {
    	    index = index + 1 & 255;
    	    // sBox holds signed bytes, but masking with 255 gives the mod-256 value: jIndex 10
    	    // plus (byte)200, which is -56, gives -46, and -46 & 255 is 210.
    	    jIndex = (jIndex + sBox[index]) & 255;
            swap(index, jIndex);
            output[outOffset++] = (byte)(sBox[(sBox[index] + sBox[jIndex]) & 255] ^ input[loop]);
        }
    }

    private void swap(int i, int j)
    {
        byte xch = sBox[i];
        sBox[i] = sBox[j];
        sBox[j] = xch;
    }

    public void process(byte[] input, int offset, byte[] output,
            int outOffset, int len)
    {
        crypt(input, offset, output, outOffset, len);
    }

    public void setKey(byte[] key)
    {
        initState();
        keySchedule(key);
    }

    private void initState()
    {
        for (int loop = 0; loop < MAX_SIZE; loop++)
        {
            sBox[loop] = (byte)loop;
        }
    }

    private void keySchedule(byte[] key)
    {
        int swapByte = 0;
        for (int i = 0; i < MAX_SIZE; i++)
        {
            // key must be non-empty, since a zero length makes i % key.length throw
            // ArithmeticException; shorter keys repeat cyclically.
            swapByte = (swapByte + sBox[i] + key[i % key.length]) & 255;
            swap(i, swapByte);
        }
    }
}
