/*
 * Frames a whole byte array as a session-info packet with sequence zero.
 */
package mobi.normerio.lib.wire.data;

public final class SessionInfoPacket extends WirePacket {
    public SessionInfoPacket(int sessionID, byte[] append) {
        super(sessionID, PacketType.CONTROL_SESSION_INFO, (short) 0, append, 0,
                (short) append.length);
    }
}
