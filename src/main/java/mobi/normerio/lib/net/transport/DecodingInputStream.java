/*
 * Wraps an input stream and runs every byte read through a ByteCipher, so callers read decoded
 * bytes.
 */
package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.InputStream;

public final class DecodingInputStream extends InputStream {

	private final ByteCipher cipher;
	private InputStream is;

	public DecodingInputStream(ByteCipher cipher, InputStream is) {
		this.cipher = cipher;
		this.is = is;
	}

	public int read() throws IOException {
		int b = is.read();
		// The end-of-stream value -1 is passed through as it is, rather than decoded.
		return b == -1 ? -1 : cipher.decodeIndex(b);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int read = is.read(b, off, len);
		// Only the bytes this call actually read are decoded, in place; when read is -1, the loop
		// does not run.
		for (int i = 0; i < read; ++i)
			b[i + off] = cipher.decodeByte(b[i + off]);
		return read;
	}

	public int available() throws IOException {
		return is.available();
	}

	public void close() throws IOException {
		if (this.is != null) {
			this.is.close();
		}
		super.close();
	}
}
