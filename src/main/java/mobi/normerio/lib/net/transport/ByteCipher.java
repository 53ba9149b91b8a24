/*
 * Declares decoding of a single byte and of an int index for ciphers.
 */
package mobi.normerio.lib.net.transport;

public interface ByteCipher {
	public byte decodeByte(byte b);

	public int decodeIndex(int i);
}
