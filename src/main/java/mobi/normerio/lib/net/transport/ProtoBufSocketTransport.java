/*
 * Reads and writes length-delimited protobuf messages over the streams that SocketTransport sets
 * up. readMessage keeps the state of the current frame in fields (readPosition, sizeBytes,
 * messageBytes, msgLen). When the socket timeout interrupts a read, it returns null and the next
 * call resumes the same frame. One writeMessage sends a ControlMessage through VoiceUtils.writer,
 * the other sends a ProtoBufMessage with its own delimiter, and both flush at once.
 */
package mobi.normerio.lib.net.transport;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import mobi.normerio.lib.log.TagLogger;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.raltetec.wire.control.ControlProto;
import mobi.normerio.lib.util.VoiceUtils;

public class ProtoBufSocketTransport extends SocketTransport {
	/**
	 * Bytes of the current frame read so far, counting the two size bytes; zero means a new frame
	 * starts.
	 */
	private int readPosition = 0;
	private byte sizeBytes[] = new byte[2];
	private byte[] messageBytes;
	private int msgLen;

	public ProtoBufSocketTransport(final Socket socket, TagLogger logger,
			int socketTimeout) {
		super(socket, logger, socketTimeout);
	}

	@Override
	public boolean setupStreams(boolean encrypt) throws IOException {
		super.setupStreams(encrypt);
		super.configureSocket();
		// Resetting drops any partial frame left over from earlier streams.
		readPosition = 0;
		return true;
	}

	private int readMessageSize(byte[] sizeBytes) throws IOException {

		int sz = CodedInputStream.newInstance(sizeBytes).readRawVarint32();
		// The frame length counts the varint prefix itself: a single byte 0x05 gives 5 + 1 = 6,
		// and bytes 0xAC 0x02 give 300 + 2 = 302.
		return sz + CodedOutputStream.computeRawVarint32Size(sz);

	}

	public ControlProto.ProtoBufMessage readMessage() throws IOException {

		// A socket timeout returns null; the read position is kept so the
		// next call resumes the partially read message.
		try {

			// READ MESSAGE SIZE BYTES HERE...
			while (readPosition < 2) {
				int readByte = in.read();
				if (readByte == -1) {
					throw new IOException(
							"Broken Connection While Reading Message Size..");
				}

				sizeBytes[readPosition] = (byte) readByte;
				readPosition++;
			}

			// This holds only right after the size bytes are complete, so resuming a partly read
			// body does not reallocate the buffer.
			if (readPosition == 2) {

				msgLen = readMessageSize(sizeBytes);

				if (msgLen > 4096) {
					logger.notice("Warning: we got a very big message.."
							+ msgLen);
				}
				messageBytes = new byte[msgLen];
				// The two prefix bytes are copied in because parseDelimitedFrom reads the varint
				// from the start of the array.
				messageBytes[0] = sizeBytes[0];
				messageBytes[1] = sizeBytes[1];

			}

			// READ MESSAGE BODY HERE...
			while (readPosition < msgLen) {
				int availableBytes = msgLen - readPosition;
				int bytesRead = in.read(messageBytes, readPosition,
						availableBytes);

				if (bytesRead == -1) {
					throw new IOException(
							"Broken Connection While Reading Message Body..");
				}

				readPosition += bytesRead;
			}

			// GOT MESSAGE!
			readPosition = 0;

			ControlProto.ProtoBufMessage msg = ControlProto.ProtoBufMessage
					.parseDelimitedFrom(new ByteArrayInputStream(messageBytes));

			if (msg == null) {
				throw new SocketException("ProtoBuf Transport's socket broken");
			}

			return msg;

		} catch (SocketTimeoutException e) {
			return null;
		}

	}

	public synchronized void writeMessage(ControlMessage msg)
			throws IOException {

		if (out == null) {
			logger.trace("out is NULL..message dropped: ");
			return;
		}

		try {

			VoiceUtils.writer(msg).writeTo(out);
			logger.debug("writing message");
			out.flush();

			if (logger.isTraceEnabled()) {
				logger.trace("Sent proto buf msg");
			}
		} catch (TransportException e) {
			// Only a TransportException is logged and the message discarded; IOExceptions from the
			// stream reach the caller.
			logger.fail("Discarded Java msg:", e);
		}
	}

	public void writeMessage(ControlProto.ProtoBufMessage msg)
			throws IOException {

		if (out == null) {
			logger.trace("out is NULL..message dropped");
			return;
		}

		msg.writeDelimitedTo(out);
		out.flush();

		if (logger.isTraceEnabled()) {
			logger.trace("Sent proto buf msg");
		}
	}

	@Override
	protected void closeStreams() {
		super.closeIoStreams();
	}
}
