/*
 * Lays out a packet as a ten-byte big-endian header (session id, type code, sequence, payload
 * length) followed by the payload, and reads sequence and type back from raw arrays. The
 * constructor allocates an exact-size array, while reuse writes into a per-object buffer that only
 * grows. After reuse, getData can therefore be longer than getTotalSize, and only the first
 * getTotalSize bytes are the packet.
 */
package mobi.normerio.lib.wire.data;

public abstract class WirePacket {
    private byte[] data;

    /**
     * Starts at 4010 bytes, room for a 4000-byte payload after the header; only reuse writes here.
     */
    private byte[] defaultBuffer = new byte[4010];

    private int totalSize;

    public enum PacketType {
        CONTROL_SESSION_INFO((short) 0x00),
        P2P_CONTROL_INFO((short) 0x10),
        DATA_AUDIO_AMR_NB((short) 0x40),
        DATA_AUDIO_ILBC((short) 0x41),
        DATA_AUDIO_OPUS((short) 0x42),
        DATA_VIDEO_VP8((short) 0x50);

        /**
         * Written as two bytes at offsets 4 and 5; for example 0x42 becomes 0x00 0x42, which
         * isDataAudioOpus matches.
         */
        private short code;

        PacketType(short code) {
            this.code = code;
        }
    };

    // Header layout: session id (4 bytes), type (2), sequence (2), payload length (2), then payload.
    public WirePacket(int sessionID, PacketType type, short sequence, byte[] payload,
 int payloadOffset,
            short payloadLength) {
        if (sessionID < 0) {
            throw new IllegalArgumentException("Invalid negative session id:" + sessionID);
        }

        // A 20-byte payload gives totalSize 30, with the payload copied in from offset 10.
        totalSize = 10 + payloadLength;
        data = new byte[10 + payloadLength];

        int offset = 0;
        offset += writeInt(data, offset, sessionID);
        offset += writeShort(data, offset, type.code);
        offset += writeShort(data, offset, sequence);
        offset += writeShort(data, offset, payloadLength);
        System.arraycopy(payload, payloadOffset, data, offset, payloadLength);
    }

    // Rewrites the packet into the shared default buffer instead of allocating a new one.
    public void reuse(int sessionID, PacketType type, short sequence, byte[] payload,
            int payloadOffset,
            short payloadLength) {
        if (sessionID < 0) {
            throw new IllegalArgumentException("Invalid negative session id:" + sessionID);
        }

        totalSize = 10 + payloadLength;
        // A payload too long for the buffer gets a larger one.
        if (totalSize > defaultBuffer.length) {
            defaultBuffer = new byte[totalSize];
        }
        data = defaultBuffer;

        int offset = 0;
        offset += writeInt(data, offset, sessionID);
        offset += writeShort(data, offset, type.code);
        offset += writeShort(data, offset, sequence);
        offset += writeShort(data, offset, payloadLength);
        System.arraycopy(payload, payloadOffset, data, offset, payloadLength);
    }

    /**
     * Big-endian: 0x01020304 is stored as 01 02 03 04, and the returned byte count lets callers
     * advance their offset.
     */
    public static int writeInt(byte[] x, int pos, int val) {
        x[pos + 0] = (byte) (val >> 24);
        x[pos + 1] = (byte) (val >> 16);
        x[pos + 2] = (byte) (val >> 8);
        x[pos + 3] = (byte) val;
        return 4;
    }

    static int writeShort(byte[] x, int pos, short val) {
        x[pos + 0] = (byte) (val >> 8);
        x[pos + 1] = (byte) val;
        return 2;
    }

    /**
     * The low byte is masked with 0xff to undo sign extension, so the bytes 0x01 0xFF read as 511,
     * not -1.
     */
    static short readShort(byte[] x, int pos) {
        short b0 = (short) (x[pos + 0] << 8);
        short b1 = (short) (x[pos + 1]);
        b1 = (short) (b1 & 0xff);
        short result = (short) (b0 | b1);
        return result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Offset 6 skips the 4-byte session id and the 2-byte type.
     */
    public static short getSequence(byte[] data) {
        return WirePacket.readShort(data, 6);
    }

    public static boolean isControlSessionInfo(byte[] data) {
        return data[4] == 0x00 && data[5] == 0x00;
    }

    public static boolean isP2pControlInfo(byte[] data) {
        return data[4] == 0x00 && data[5] == 0x10;
    }

    public static boolean isDataAudioIlbc(byte[] data) {
        return data[4] == 0x00 && data[5] == 0x41;
    }

    public static boolean isDataAudioOpus(byte[] data) {
        return data[4] == 0x00 && data[5] == 0x42;
    }
}
