/*
 * Deciphers a wrapped input stream on the fly with an Rc4Cipher keyed at construction. Every read
 * path ends in read(byte[], int, int), which pulls up to len raw bytes into a new buffer and
 * deciphers exactly the count returned, so the keystream advances once per byte actually read.
 */
package mobi.normerio.lib.secure;

import java.io.IOException;
import java.io.InputStream;

public final class Rc4InputStream extends InputStream {

    private final InputStream in;
    private byte[] singleByte=new byte[1];
    private Rc4Cipher cipher = new Rc4Cipher();

    public Rc4InputStream(InputStream in, byte[] key) {
        cipher.setKey(key);
        this.in = in;
    }

    public void close()
            throws IOException
    {
        if(in!=null)
            in.close();

        super.close();
    }



    @Override
    public int read() throws IOException {
        int x = read(singleByte);
        if(x==-1) {
            return -1;
        }else{
            // Masking with 255 maps the signed byte into 0..255, so a 0xFF byte is not mistaken
            // for the -1 end marker.
            return singleByte[0] & 255;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        byte[] input = new byte[len];
        int count = in.read(input);
        if(count==-1) {
            return -1;
        } else {
            cipher.process(input, 0, b, off, count);
            return count;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }
}
