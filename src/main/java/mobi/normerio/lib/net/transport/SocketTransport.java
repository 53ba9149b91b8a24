/*
 * Holds a socket, a logger and a read timeout, and builds the input and output streams that
 * subclasses use to read and write protobuf messages. setupStreams must run before any read or
 * write, and it can wrap both streams in PrimaryCipher-based decoding and encoding streams.
 * shutDown closes the socket, sets it to null and then calls the subclass's closeStreams, which
 * may use closeIoStreams to close and null both streams.
 */
package mobi.normerio.lib.net.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import mobi.normerio.lib.log.TagLogger;
import mobi.normerio.lib.wire.control.ControlMessage;
import mobi.raltetec.wire.control.ControlProto;

public abstract class SocketTransport {

	/**
	 * Volatile so that when one thread nulls a stream during shutdown, threads checking it before
	 * a write see the change.
	 */
	protected volatile InputStream in = null;
	protected volatile OutputStream out = null;
	protected Socket socket;
	protected TagLogger logger;
	
	private final int timeoutMillis;

	    public SocketTransport( final Socket socket_, final TagLogger logger_, final int socketTimeout) {

	        this.socket = socket_;
	        this.logger = logger_;
	        this.timeoutMillis = socketTimeout;
	    }

	    public String getName() {

	        // After shutDown has set the socket to null this returns NullSocket; otherwise it
	        // returns the remote host address, a colon and the port.
	        return null == socket ? "NullSocket"
	                : socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
	    }

	    /**
	     * @return the socket
	     */
	    public Socket getSocket() {
	        return socket;
	    }

	    public boolean setupStreams(boolean encrypt) throws IOException {

	        if (encrypt) {
	            in =
	                    new DecodingInputStream(PrimaryCipher.INSTANCE, socket
	                            .getInputStream());
	            out = new EncodingOutputStream(socket.getOutputStream());
	        } else {
	            in = socket.getInputStream();
	            out = socket.getOutputStream();
	        }

	        return true;
	    }

	    protected void configureSocket() throws SocketException {

	        socket.setTcpNoDelay(true);
	        // A timeout of zero or less leaves the socket's existing read timeout in place.
	        if(this.timeoutMillis>0){
		        socket.setSoTimeout(this.timeoutMillis);
	        }
	    }

		public synchronized void shutDown() {

			logger.info("Shutting down UserLinkTransport " + getName());

			try {
				if (socket != null) {
					// Each shutdown step has its own try, so one failure does not skip the later
					// steps.
					try {
						socket.shutdownOutput();
						logger.info("shut down output");
					} catch (Exception e) {
						logger.warn("Exception while shutting down output ", e);
					}
					try {
						socket.shutdownInput();
						logger.info("shut down input");
					} catch (Exception e) {
						logger.warn("Exception while shutting down input ", e);
					}
					try {
						if (socket.isClosed()) {
							logger.info("Socket already close!!");
						} else {
							socket.close();
							logger.info("Closed Socket in shutdown");
						}
					} catch (Exception e) {
						logger.warn("Exception while closing socket ", e);
					}

				}
				logger.info("Closed socket");
			} catch (Exception e) {
				logger.error("Exception while shutting down ControlRxTx ", e);
			} finally {

				// Runs even if shutdown throws, so the streams are always closed and getName
				// reports NullSocket afterwards.
				socket = null;
				closeStreams();
			}
	    }
		protected void closeIoStreams() {
	        
	        // Each stream is set to null in finally even when close throws, so a second call does
	        // nothing.
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException e) {
	                logger.error("error when closing is_:", e);
	            } finally {
	                in = null;
	            }
	        }

	        if (out != null) {
	            try {
	                out.close();
	            } catch (IOException e) {
	                logger.error("error when closing os_:", e);
	            } finally {
	                out = null;
	            }
	        }
		}
	    public abstract void writeMessage(ControlMessage msg) throws IOException;

	    public abstract ControlProto.ProtoBufMessage readMessage()
	            throws IOException;

	    public abstract void writeMessage(
	            ControlProto.ProtoBufMessage msg) throws IOException;

	    protected abstract void closeStreams();

	}
