/*
 * Substitutes bytes through two int lookup tables, one for encoding and one for decoding, each
 * indexed by the byte's unsigned value.
 */
package mobi.normerio.lib.net.transport;

public final class SubstitutionCipher {

	private final int[] encodeTable;
	private final int[] decodeTable;

	public SubstitutionCipher(int[] encodeTable, int[] decodeTable) {
		this.encodeTable = encodeTable;
		this.decodeTable = decodeTable;
	}

	byte encodeByte(final byte b) {
		// A byte of -1 becomes index 255, and the table entry is cut to its low eight bits, so an
		// entry of 200 comes back as -56.
		return toByte(encodeTable[toUnsigned(b)]);
	}

	byte decodeByte(final byte b) {
		return toByte(decodeTable[toUnsigned(b)]);
	}

	int encodeIndex(int i) {
		return encodeTable[i];
	}

	int decodeIndex(int i) {
		return decodeTable[i];
	}

	public byte[] encodeBytes(final byte[] input) {
		byte[] output = new byte[input.length];
		for (int i = 0; i < input.length; ++i)
			output[i] = encodeByte(input[i]);
		return output;
	}

	static byte toByte(final int i) {
		return (byte) i;
	}

	static int toUnsigned(final byte b) {
		return (int) b & 0xff;
	}
}
