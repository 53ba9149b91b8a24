/*
 * Enciphers bytes with an Rc4Cipher keyed at construction before passing them to the wrapped
 * stream. Each write ciphers into a fresh buffer, leaving the caller's array unchanged, and
 * advances the keystream by exactly the bytes written, so a reader must start from the same key
 * and consume the same sequence.
 */
package mobi.normerio.lib.secure;

import java.io.IOException;
import java.io.OutputStream;

public final class Rc4OutputStream extends OutputStream
{
    private OutputStream out;
    private byte[] singleByte=new byte[1];
    private Rc4Cipher cipher;

    public Rc4OutputStream(OutputStream out, byte[] key)
    {
        super();
        this.out = out;
        this.cipher = new Rc4Cipher();
        this.cipher.setKey(key);
    }

    @Override
    public void close()
            throws IOException
    {
     if(out!=null)
        out.close();
      super.close();
    }

    public void write(int b)
            throws IOException
    {
        // Only the low eight bits of b are kept.
        singleByte[0] = (byte)b;
        write(singleByte);
    }

    @Override
    public void write(byte[] b, int off, int len)
            throws IOException
    {
        byte[] output = new byte[len];
        cipher.crypt(b, off, output, 0, len);
        out.write(output, 0, len);
    }

    @Override
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void flush()
            throws IOException
    {
        out.flush();
    }

}
