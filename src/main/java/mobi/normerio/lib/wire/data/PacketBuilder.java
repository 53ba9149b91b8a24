/*
 * Numbers packets for one session, building one P2pControlPacket on the first call and rewriting
 * it in place for every type after, so each result must be sent or copied before the next build.
 */
package mobi.normerio.lib.wire.data;

public final class PacketBuilder {
    private final int sessionId;

    private short sequence = 0;

    private P2pControlPacket cachedPacket;

    public PacketBuilder(int sessionId) {
        this.sessionId = sessionId;
    }

    public WirePacket build(WirePacket.PacketType type, byte[] payload, int payloadOffset, short payloadLength) {
        sequence++;
        // After 32767 the short wraps negative and is reset here, so numbering runs 1 to 32767 and
        // then restarts at 0.
        if (sequence < 0) {
            sequence = 0;
        }

        if (cachedPacket == null) {
            cachedPacket = new P2pControlPacket(sessionId, type, sequence, payload, payloadOffset,
                    payloadLength);
        } else {
            cachedPacket.reuse(sessionId, type, sequence, payload, payloadOffset,
                  payloadLength);
        }

        return cachedPacket;
    }
}
