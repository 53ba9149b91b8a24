/*
 * Frames bytes as a wire packet: one constructor sends a whole array as P2P control info with
 * sequence zero, the other takes any type, sequence and slice.
 */
package mobi.normerio.lib.wire.data;

public final class P2pControlPacket extends WirePacket {
    public P2pControlPacket(int sessionID, byte[] append) {
        super(sessionID, PacketType.P2P_CONTROL_INFO, (short) 0, append, 0, (short) append.length);
    }

    public P2pControlPacket(int sessionID, PacketType type, short sequence, byte[] payload,
            int payloadOffset, short payloadLength) {
        super(sessionID, type, sequence, payload, payloadOffset, payloadLength);
    }

}
