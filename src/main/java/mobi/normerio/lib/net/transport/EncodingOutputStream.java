/*
 * Wraps an output stream and passes every written byte through PrimaryCipher.INSTANCE before
 * forwarding it, while flush and close go straight to the wrapped stream.
 */
package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.OutputStream;

public final class EncodingOutputStream extends OutputStream {
	
	private OutputStream os;

	public EncodingOutputStream(OutputStream os) {
		this.os = os;
	}

	public void close() throws IOException {

		if (this.os != null) {
			this.os.close();
		}

		super.close();
	}

	public void write(int b) throws IOException {
		// The int goes to encodeIndex unmasked, and the wrapped stream writes the low eight bits
		// of the result.
		os.write(PrimaryCipher.INSTANCE.encodeIndex(b));
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Encodes into a new array, so the caller's buffer is left unchanged.
		byte[] encoded = new byte[len];
		for (int i = 0; i < len; ++i)
			encoded[i] = PrimaryCipher.INSTANCE.encodeByte(b[i + off]);
		os.write(encoded, 0, len);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void flush() throws IOException {
		os.flush();
	}
}
