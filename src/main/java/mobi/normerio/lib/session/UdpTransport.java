package mobi.normerio.lib.session;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import mobi.normerio.lib.util.VoiceUtils;

/**
 * Thread safe class to manage the UDP Connection
 *
 */
public enum  UdpTransport {
	/**
	 * Methods lock the single instance, but receive() on the socket from getSocket() runs outside
	 * that lock.
	 */
	INSTANCE;

	private String remoteHost;

	private int remotePort;

	private InetAddress remoteAddress;

	private String peerHost;

	private int peerPort;

	private InetAddress peerAddress;

	private DatagramSocket socket;

	public synchronized void connect(String remoteHost, int remotePort)
			throws UnknownHostException {
		// Setup all values related to the connection
		this.remoteHost=remoteHost;
		this.remotePort=remotePort;
		this.remoteAddress=InetAddress.getByName(this.remoteHost);
	}

	public synchronized void setPeer( String peerHost, int peerPort)
			throws UnknownHostException {
		// Setup all values related to the peer
		if(peerHost==null){
			return;
		}
		// An unchanged peer skips the DNS lookup; a null host leaves the previous peer in place.
		if( peerHost.equals(this.peerHost) && peerPort==this.peerPort){
			return;
		}
		this.peerHost=peerHost;
		this.peerPort=peerPort;
		this.peerAddress=InetAddress.getByName(this.peerHost);
	}

	public synchronized DatagramSocket getSocket() {
		return this.socket;
	}

	/**
	 * Send packet to remote server
	 * 
	 * @param packet
	 * @throws IOException
	 */
	public synchronized void send(DatagramPacket packet) throws IOException {
		// Before openSocket() or after close(), sends are dropped silently.
		if (socket == null)
			return;

		// The target is set on every send, so one packet object can alternate between server and
		// peer.
		packet.setAddress(remoteAddress);
		packet.setPort(remotePort);
		
		socket.send(packet);
	}

	/**
	 * Send packet to the direct peer
	 * 
	 * @param packet
	 * @throws IOException
	 */
	public synchronized void sendToPeer(DatagramPacket packet)
			throws IOException {

		if (socket == null)
			return;
		// Sends are dropped until setPeer() has stored a host.
		if(peerHost==null){
			return;
		}
		
		packet.setAddress(peerAddress);
		packet.setPort(peerPort);

		
		socket.send(packet);
	}

	/**
	 * Closes the UDP socket
	 */
	
	public synchronized void close() {

		// If socket is not null, close it
		if (socket != null) {
			try {
				socket.close();
				socket = null;
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Sets up new UDP socket for connection
	 */
	public synchronized void openSocket() throws SocketException {

		// Any previous socket is closed first, so only one is open at a time.
		this.close();
		

		// init the socket
		this.socket = VoiceUtils.openUdpSocket(remoteHost, remotePort);
		socket.setReceiveBufferSize(100000);
		socket.setSendBufferSize(100000);
		// The 100 ms timeout keeps receive() from blocking, so the player loop can notice stop and
		// network changes. CallSession counts these timeouts for its heartbeat limits.
		socket.setSoTimeout(100);
	}
}
