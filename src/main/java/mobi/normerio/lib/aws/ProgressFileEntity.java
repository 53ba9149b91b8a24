/*
 * Wraps a local file as an HTTP request body whose length is the file size and whose content is
 * opened fresh from disk for each getContent or writeTo call, so the same entity can be sent more
 * than once. writeTo copies the file to the output in 4096-byte chunks, adds each chunk to a
 * running byte count and works out a whole percentage of the file length.
 */
package mobi.normerio.lib.aws;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mobi.normerio.lib.im.PendingMessage;

import org.apache.http.entity.AbstractHttpEntity;

final class ProgressFileEntity extends AbstractHttpEntity implements
		Cloneable {

	private File file;
	private final PendingMessage listener;
	/**
	 * Running byte total kept by writeTo; it is set to zero only in the constructor.
	 */
	private long transferred;
	private boolean logProgress;
	public ProgressFileEntity(final File file, final String contentType,
			final PendingMessage uploadCallback, boolean logProgress) {
		super();
		// A null file is refused here because every other method reads from it.
		if (file == null) {
			throw new IllegalArgumentException("File may not be null");
		}
		this.file = file;
		this.listener = uploadCallback;
		transferred = 0;
		this.logProgress=logProgress;
		setContentType(contentType);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return this.file.length();
	}

	@Override
	public InputStream getContent() throws IOException {
		return new FileInputStream(this.file);
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		if (outstream == null) {
			throw new IllegalArgumentException("Output stream may not be null");
		}
		InputStream instream = new FileInputStream(this.file);
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = instream.read(tmp)) != -1) {
				outstream.write(tmp, 0, l);
				transferred += l;
				// Whole percentage sent so far, truncated: after 8192 of 20000 bytes, 819200 /
				// 20000 gives 40.
				int p=(int)((transferred * 100) / this.getContentLength());
				if (listener != null && p % 10 == 0 && logProgress) {
					new StringBuilder("Transfered Bytes = ").append(transferred).append(" % ").append(p);
				}
			}
			outstream.flush();
		} finally {
			instream.close();
		}
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
