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
		os.write(PrimaryCipher.INSTANCE.encodeIndex(b));
	}

	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; ++i)
			b[i + off] = PrimaryCipher.INSTANCE.encodeByte(b[i + off]);
		os.write(b, off, len);
	}

	public void write(byte[] b) throws IOException {
		for (int i = 0; i < b.length; ++i)
			b[i] = PrimaryCipher.INSTANCE.encodeByte(b[i]);
		os.write(b);
	}

	public void flush() throws IOException {
		os.flush();
	}
}
