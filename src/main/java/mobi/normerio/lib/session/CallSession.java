/*
 * Runs one voice call over UDP. run() connects the shared UdpTransport, starts a
 * KeepAliveController, the audio stream and a PlayerThread, then loops on capturing and sending
 * encoded frames on its own thread. The player thread receives datagrams and sends each one to
 * audio playback, encrypted control handling (member status or peer address) or direct-peer
 * handling. Both threads share the volatile running flag and many unsynchronized fields; an
 * exception in either loop, a long heartbeat silence or stop() clears running, after which run()
 * tears everything down and reports call statistics to CallTracker.
 */
package mobi.normerio.lib.session;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.Executors;

import android.os.Process;

import com.talkray.arcvoice.utils.CallTracker;

import mobi.normerio.lib.audio.AudioStreamBase;
import mobi.normerio.lib.audio.AudioVolumeManager;
import mobi.normerio.lib.audio.FrameSource;
import mobi.normerio.lib.net.ConnectivityReceiver;
import mobi.normerio.lib.net.transport.DecodingInputStream;
import mobi.normerio.lib.net.transport.SecondaryCipher;
import mobi.normerio.lib.wire.data.PacketBuilder;
import mobi.normerio.lib.wire.data.WirePacket;
import mobi.raltetec.wire.control.ControlProto;
import mobi.normerio.lib.util.VoiceUtils;

public final class CallSession implements Runnable {

	/**
	 * Read by the capture loop: while true, frames are still read from audio but neither sent nor
	 * counted as activity; run() clears it at each call start.
	 */
	public static volatile boolean muted = false;

	AudioStreamBase audio;

	private volatile boolean running = true;

	private final int sessionId;

	private final String serverHost;

	private final int serverPort;

	private final PacketBuilder packetBuilder;
	
	/**
	 * Created in run() only after the socket opens, so captureAndSend and reconnectSocket rely on
	 * run having reached that point.
	 */
	private KeepAliveController sender;

	/**
	 * Starts out wrapping receiveBuffer, but sendPacket replaces its data with each outgoing
	 * packet before sending.
	 */
	private DatagramPacket outPacket;

	private String peerHost;

	private int peerPort;

	private int networkChanges;
	
	/**
	 * Chosen per capture loop from audio.isOpusEnabled(), then forced to 0 by incoming iLBC audio,
	 * alternate frames or more than two active members.
	 */
	private int voiceCodec = 1; // ilbc -> 0 or opus -> 1

	private int controlCount = 0;

	private boolean doPeer;

	private int duplicateCount = 0;

	/**
	 * Holds the last sequence number seen in each slot, indexed by sequence modulo 750;
	 * resetSeenSequences fills it with -1.
	 */
	private int[] seenSequence = new int[750];

	private byte[] receiveBuffer = new byte[65000];
	
	/**
	 * Active plus inactive members from the latest status; the alternate-frame path sends only
	 * when this is exactly 2.
	 */
	private int expectedPeers = 1;
	
	private int activeCount = 1;
	
	private int maxActiveCount = 1;

	private String playerError;

	private String recorderError;

	private String callStatus = "Normal";

	private String unstable = "No";
	
	private boolean useAlternateAudio=false;
	
	private FrameSource alternateSource = new FrameSource();
	
	private boolean telemetryEnabled;
	
	private CallStateChecker detector=new CallStateChecker();

	public CallSession(int sessionId, String serverHost, int serverPort,
			boolean doPeer, boolean telemetryEnabled) {

		this.sessionId = sessionId;
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.packetBuilder = new PacketBuilder(sessionId);
		this.doPeer = doPeer;
		this.telemetryEnabled = telemetryEnabled;

		outPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
	}

	/**
	 * Only clears the flag; each loop exits at its next check, and run() does the teardown on its
	 * own thread.
	 */
	void stop() {
		running = false;
	}

	final class PlayerThread extends Thread {

		private PlayerThread() {
		}

		@Override
		public void run() {

			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

			while (running) {
				play();
			}
		}
	}

	public void run() {

		// Per-call statistics are reset before the connect attempt, which can return early.
		playerError="NoException";
		recorderError="NoException";
		networkChanges=0;
		duplicateCount=0;
		controlCount=0;
		useAlternateAudio=false;
		callStatus = "Normal";
		unstable = "No";

		audio = VoiceUtils.newCallAudioStream();

		muted=false;

		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		resetDirectFlags();
		
		try {
			// On either failure the method returns without starting threads or reporting to
			// CallTracker.
			UdpTransport.INSTANCE.connect(serverHost, serverPort);
			UdpTransport.INSTANCE.openSocket();
		} catch (SocketException e) {
			AudioVolumeManager.getInstance().checkMusicVolume();
			running = false;
			return;
		} catch (UnknownHostException e) {
			AudioVolumeManager.getInstance().checkMusicVolume();
			running = false;
			return;
		}

		CallTracker.INSTANCE.onCallStarted();

		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		sender = new KeepAliveController(sessionId);
		sender.start();

		// Audio must be running before the player thread starts decoding into it.
		audio.start();
		new PlayerThread().start();

		while (running) {
			captureAndSend();
		}
		
		// Captured before teardown, because reconnects and status changes can still clear the
		// direct flags.
		boolean p2pCall = directSendEnabled && directReceived;

		try {
			// 200 ms is longer than the socket's 100 ms receive timeout, so the player thread can
			// normally see running go false before audio stops and the socket closes.
			Thread.sleep(200);
		} catch (Exception e) {
		}

		audio.stop();

		sender.stop();

		UdpTransport.INSTANCE.close();

		CallTracker.INSTANCE.onCallEnded(doPeer, expectedPeers, maxActiveCount, controlCount,
				callStatus, unstable, duplicateCount,
				voiceCodec, p2pCall,networkChanges,playerError,recorderError,telemetryEnabled);

		AudioVolumeManager.getInstance().logVolumeStream22();

	}

	private void captureAndSend() {
		byte[] sendBuffer = new byte[5000];
		int framesSkipped = 0;
		long msStarted = System.currentTimeMillis();
		
		if (audio.isOpusEnabled()){
			voiceCodec = 1;
		} else {
			voiceCodec = 0;
		}
		
		// Each iLBC frame adds 1 to both windows and each Opus frame adds 2.
		int frameWindow = 0;
		int keepAliveWindow=0;

		try {
			while (running) {
				int sendLength = 0;
				WirePacket.PacketType pt=WirePacket.PacketType.DATA_AUDIO_ILBC;
				byte[] bytesToSend=sendBuffer;
				if (voiceCodec == 0) {
					pt=WirePacket.PacketType.DATA_AUDIO_ILBC;
					keepAliveWindow++;
					frameWindow++;
					sendLength = audio.readEncoded(sendBuffer);
				} else {
					pt=WirePacket.PacketType.DATA_AUDIO_OPUS;
					keepAliveWindow+=2;
					frameWindow+=2;
					sendLength = audio.readOpusFrame(sendBuffer);
				}

				// Checking remainders 0 and 1 lets an Opus count, which steps by 2, still hit once
				// per 75: Opus checks at 76, 150, 226, 300; iLBC at 75, 76, 150, 151.
				if(frameWindow%75==0 || frameWindow%75 ==1){
					useAlternateAudio=detector.isInCall();
				}
				
				// A refresh happens after 45 iLBC frames, or after 23 Opus frames (window 46).
				if (keepAliveWindow >= 45) {
					sender.refresh();
					keepAliveWindow = 0;
				}
				
		
				// With exactly two expected peers, 38-byte iLBC frames from alternateSource
				// replace the captured audio; otherwise nothing is sent and the frame counts as
				// skipped.
				if(useAlternateAudio){
					if(expectedPeers==2){
						bytesToSend=alternateSource.nextFrame();
						pt=WirePacket.PacketType.DATA_AUDIO_ILBC;
						voiceCodec=0;
						sendLength=38;
					}else{
						bytesToSend=sendBuffer;
						sendLength=0;
					}
				}

				if (sendLength == 0) {
					if (voiceCodec == 0) {
						framesSkipped += 1;
					} else {
						framesSkipped += 2;
					}

					long testTime = System.currentTimeMillis() - msStarted;

					// Because the check is for equality, unstable is set only if the skipped count
					// reaches exactly 500 within 11000 ms of this loop's start, and only for peer
					// calls.
					if (framesSkipped == 500 && testTime <= 11000 && doPeer) {
						unstable = "Yes";
					}

				} else {
					if (!muted) {
						sendPacket(packetBuilder.build(pt,bytesToSend,0, (short) sendLength));
						sender.noteActivity();
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the whole call, including the player loop.
			callStatus = "RecorderBusted";
			recorderError=e.getMessage();
			running = false;
		}

	}

	private void play() {
		byte[] receiveData = new byte[65000];
		DatagramPacket receivePacket = new DatagramPacket(receiveData,
				receiveData.length);

		int heartBeatTimeout = 0;
		int activePackets = 0;

		
		// Each play() run begins with empty duplicate history.
		resetSeenSequences();

		// A change in ConnectivityReceiver.changeCount triggers a count, dropped direct mode and a
		// fresh socket before the next receive.
		int thisNetworkStats = ConnectivityReceiver.changeCount;

		try {

			while (running) {

				try {
					// receive() shrinks the length to the last datagram, so the full capacity is
					// restored each time.
					receivePacket.setLength(receiveData.length);

					if (thisNetworkStats != ConnectivityReceiver.changeCount) {

						
						networkChanges++;
						
						resetDirectFlags();
						
							
						thisNetworkStats = ConnectivityReceiver.changeCount;

						reconnectSocket();
					}

					UdpTransport.INSTANCE.getSocket().receive(receivePacket);

					activePackets++;

					byte[] responseData = receivePacket.getData();

					heartBeatTimeout = 0;

					// Payload length after the 10-byte header; the payload starts at offset 10,
					// and a datagram shorter than 10 bytes gives a negative value.
					int len = receivePacket.getLength() - 10;

					if (WirePacket.isDataAudioIlbc( responseData) ||WirePacket.isDataAudioOpus(responseData) ) {
						handleAudioPacket( responseData,len);
					} else if (WirePacket.isControlSessionInfo(responseData)) {
						handleControlPacket(responseData,len);
					} else if (WirePacket.isP2pControlInfo(responseData)) {
						
						handleDirectPacket(receivePacket.getAddress(), receivePacket.getPort(),responseData,len);

					}
				} catch (PortUnreachableException e) {
					// back off briefly, without the inactivity checks
					Thread.sleep(50);
					heartBeatTimeout++;
					continue;
				} catch (SocketTimeoutException e) {
					heartBeatTimeout++;
				}

				// 150 consecutive 100 ms timeouts, about 15 s, mark the call NoHB; shutdown is
				// called again on every later timeout.
				if (heartBeatTimeout >= 150) {
					callStatus = "NoHB";
					AudioSessionManager.INSTANCE.shutdown();
				}

				// More than 300 timeouts, about 30 s of silence, end the loop.
				if (heartBeatTimeout * 100 > 30000) {
					running = false;
				}
			}

		} catch (Exception e) {
			callStatus = "PlayerBusted";
			playerError=e.getMessage();
			running = false;

		}
	}
	
	
	
	private byte[] payloadBuffer=new byte[5000];
	public void handleAudioPacket(byte[] responseData,int len) {
		short seqNo = WirePacket.getSequence( responseData);
		// Rejects runts and payloads larger than the 5000-byte buffer before copying.
		if (len < 0 || len > payloadBuffer.length) {
			return;
		}
		System.arraycopy(responseData, 10, payloadBuffer, 0,len);

		// While alternate audio is active, incoming audio is copied but never played.
		if (useAlternateAudio){
			return;
		}
		
		// Example: seqNo 1000 maps to slot 250, and a later 1750 overwrites it; 0xFFFF (-1 as a
		// short) maps to 65535 % 750 = 285.
		int k = (seqNo & 0xffff) % 750;



				if (seenSequence[k] == seqNo) {
					duplicateCount += 1;
				} else {
					seenSequence[k] = seqNo;
					if (WirePacket.isDataAudioIlbc(responseData)){
						// The capture loop reads voiceCodec on every frame, so after an iLBC
						// packet this side also sends iLBC from its next frame.
						voiceCodec = 0;

						

						audio
								.decodeIncoming(payloadBuffer,
										seqNo);
					} else if (WirePacket.isDataAudioOpus(responseData)){
						audio.playOpusFrame(payloadBuffer,
								len,
								seqNo);

					}
				}
	}
	
	/**
	 * sendPacket uses the peer path only when both flags are true; they are cleared on network
	 * change, reconnect, a new peer address or more than two active members.
	 */
	private boolean directSendEnabled = false;
	
	private boolean directReceived = false;
	

	
	private void handleDirectPacket( InetAddress packetAddress, int packetPort,byte[] responseData, int len) {
		

		ByteArrayInputStream is=new ByteArrayInputStream(responseData, 10, len);

		// Calls with more than two active members never use the direct path.
		if(activeCount>2){
			resetDirectFlags();					
			return;
		}
		
		
		
		// Accepts only the address the server last announced; after reconnectSocket sets peerHost
		// to "", all such packets are dropped until a new address arrives.
		if (!packetAddress.getHostAddress().equals(peerHost) || packetPort != peerPort) {
			return;
		}

		try {
			ControlProto.P2PInfo msg = ControlProto.P2PInfo.parseFrom(is);
			if(msg.getType()==1){
				directReceived = true;
				
				UdpTransport.INSTANCE.setPeer(packetAddress.getHostAddress(), packetPort);
				
								
				if(msg.getP2Pvalue()==1){
					directSendEnabled = true;
				}else{
					directSendEnabled=false;
				}
				
			}
			
		} catch (IOException e1) {
			
		}
	}

	
	
	/**
	 * The payload is decrypted through SecondaryCipher while being parsed; a heartbeat takes
	 * precedence over a peer address, and parse failures are ignored.
	 */
	private void handleControlPacket(byte[] responseData, int len) {
		DecodingInputStream decIn = new DecodingInputStream(
				SecondaryCipher.INSTANCE, new ByteArrayInputStream(responseData,
						10, len));

		try {
			ControlProto.PeerEnvelope msg = ControlProto.PeerEnvelope.parseFrom(decIn);

			if (msg.hasHeartbeat()) {
				handleSessionStatus(msg.getHeartbeat());
			} else if (msg.hasPeerAddress()) {
				handlePeerAddress(msg.getPeerAddress());
			}
		} catch (IOException e1) {
		}
	}

	private void handleSessionStatus(ControlProto.MembersStatus status) {
		controlCount++;

		int currentActiveCount = status.getActiveMembersCount();
		// Example: active 2 to 3 forces iLBC, clears the sequence history, releases volume state
		// and then clears the direct flags below; maxActiveCount becomes 3.
		if (currentActiveCount > activeCount) {
			
			if (currentActiveCount>2){
				this.voiceCodec = 0;
			}
			

			
			resetSeenSequences();
			notifyNetworkUp();

			AudioVolumeManager.getInstance().logVolumeStream23();
		}else if (currentActiveCount < activeCount){
			resetSeenSequences();
			AudioVolumeManager.getInstance().logVolumeStream24();
		}

		activeCount = currentActiveCount;
		if (activeCount>2){
			resetDirectFlags();
		}
		if (activeCount > maxActiveCount) {
			maxActiveCount = activeCount;
		}

		List clients = status.getActiveMembersList();

	

		AudioSessionManager.INSTANCE.notifyClient(clients, status);

		expectedPeers = activeCount + status.getInactiveMembersCount();

		
	}

	private void notifyNetworkUp() {
		AudioVolumeManager.getInstance().release();
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Send failures are dropped, so a lost packet never ends the call.
	 */
	private void sendPacket(WirePacket packet) {
		try {
			outPacket.setData(packet.getData(), 0, packet.getTotalSize());
			if (directSendEnabled && directReceived) {
				UdpTransport.INSTANCE.sendToPeer(outPacket);				
			} else {
				UdpTransport.INSTANCE.send(outPacket);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Sets whether phone is in speaker mode or not
	 * 
	 * @param speakerOn true to route audio to the speaker
	 */
	public void setSpeakerMode(boolean speakerOn) {
		if (running) {
			SpeakerModeTask task = new SpeakerModeTask(this, speakerOn);
			// A new single-thread executor per request keeps the audio call off the caller's
			// thread.
			Executors.newSingleThreadExecutor().execute(task);
		}
	}

	private void reconnectSocket() throws SocketException {
		UdpTransport.INSTANCE.openSocket();
		
		resetDirectFlags();
		
				
		// Clearing peerHost makes the next announced address count as new, so it is probed again
		// even if unchanged.
		peerHost = "";

		sender.sendKeepAlive(false);
		sender.sendKeepAlive(false);
		sender.sendKeepAlive(false);
	}

	private void resetSeenSequences() {
		for (int i = 0; i < seenSequence.length; i++) {
			seenSequence[i] = -1;
		}
	}

	private void resetDirectFlags() {
		directSendEnabled=false;
		directReceived=false;
		
	}

	/**
	 * A new address gets three probes plus the one every announcement gets, four in all; an
	 * unresolvable host is ignored.
	 */
	private void handlePeerAddress(ControlProto.ServerAddress peerAddress) {
		
		if(activeCount>2){
			resetDirectFlags();
			
			return;
		}
		
		
		String newHost = peerAddress.getHost();
		newHost=newHost.replace("/", "");
		int newPort = peerAddress.getPort();

		try {
			if (!newHost.equals(peerHost) || peerPort != newPort) {


				resetDirectFlags();
				
				
				peerHost = newHost;
				peerPort = newPort;

				UdpTransport.INSTANCE.setPeer(peerHost, peerPort);				
				
				// probe the new peer address three times
				sendPeerProbe();
				sendPeerProbe();
				sendPeerProbe();
			}

			sendPeerProbe();

		} catch (UnknownHostException e) {
		}
	}

	private void sendPeerProbe() {
		// The probe's content depends on whether the peer's direct info has arrived; sendToPeer
		// skips sending when no peer is set.
		DatagramPacket dp =VoiceUtils.p2pProbe(directReceived);
		
		try {
			UdpTransport.INSTANCE.sendToPeer(dp);
		} catch (Exception e) {
		}
	}
}
