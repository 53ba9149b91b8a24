/*
 * Socket transport that runs a client hello before any framed traffic. On setup it generates two
 * fresh session keys and encrypts a fixed six-byte header plus both keys with the server public
 * key from ServerCertificate. It writes the result on the raw socket stream, then replaces the in
 * and out streams with Rc4 stream wrappers keyed by those keys. The order is required: keys must
 * exist before the hello is built, and the hello must leave unwrapped before the cipher streams
 * take over.
 */
package mobi.normerio.lib.net;

import android.annotation.SuppressLint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import mobi.normerio.lib.log.TagLogger;
import mobi.normerio.lib.net.transport.ProtoBufSocketTransport;
import mobi.normerio.lib.secure.Rc4InputStream;
import mobi.normerio.lib.secure.Rc4OutputStream;

final public class SecureTransport extends ProtoBufSocketTransport {

    private byte[] rawOutKey;
    private byte[] rawInKey;
    private byte[] transformationBytes;
    private byte[] keyAlgorithmBytes;
    private byte[] keyGeneratorAlgorithmBytes;

    public SecureTransport(Socket socket, TagLogger TAG, int timeout) {
        super(socket, TAG, timeout);
        // Algorithm names are kept as byte tables and turned into Strings with new String, which
        // uses the platform default charset.
        this.transformationBytes = new byte[]{(byte) 82, (byte) 83, (byte) 65, (byte) 47, (byte) 69, (byte) 67, (byte) 66, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 49, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103};
        this.keyAlgorithmBytes = new byte[]{(byte) 82, (byte) 83, (byte) 65};
        this.keyGeneratorAlgorithmBytes = new byte[]{(byte) 82, (byte) 67, (byte) 52};
    }

    @SuppressLint({"TrulyRandom"})
    public void generateKeys() throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance(new String(this.keyGeneratorAlgorithmBytes));
        // KeyGenerator key sizes are given in bits; both keys come from one generator but are
        // generated independently.
        keyGen.init(48);
        SecretKey outKey = keyGen.generateKey();
        SecretKey inKey = keyGen.generateKey();
        this.rawOutKey = outKey.getEncoded();
        this.rawInKey = inKey.getEncoded();
    }

    private byte[] buildClientHello() throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(new ServerCertificate().encodedKey);
        KeyFactory factory = KeyFactory.getInstance(new String(this.keyAlgorithmBytes));
        PublicKey key = factory.generatePublic(x509Spec);
        Cipher cipher = Cipher.getInstance(new String(this.transformationBytes));
        // Mode 1 is Cipher.ENCRYPT_MODE, so the server public key encrypts the hello.
        cipher.init(1, key);
        // fixed header followed by both session keys, encrypted with the server's public key
        ByteArrayOutputStream bos = new ByteArrayOutputStream(64);
        // The plaintext is a zero short and four fixed bytes, then the out key, then the in key.
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeShort(0);
        dos.writeByte(212);
        dos.writeByte(154);
        dos.writeByte(48);
        dos.writeByte(19);
        dos.write(this.rawOutKey);
        dos.write(this.rawInKey);
        dos.flush();
        dos.close();
        return cipher.doFinal(bos.toByteArray());
    }

    private void initCipherStreams() throws IOException {
        // The in key wraps the socket input and the out key the output, matching the order in
        // which the hello sent them.
        this.in = new Rc4InputStream(this.socket.getInputStream(), this.rawInKey);
        this.out = new Rc4OutputStream(this.socket.getOutputStream(), this.rawOutKey);
    }

    @Override
    public boolean setupStreams(boolean initial) throws IOException {
        try {
            generateKeys();
            byte[] clientHelloData = buildClientHello();
            this.socket.getOutputStream().write(clientHelloData);
            this.socket.getOutputStream().flush();
            initCipherStreams();
            // Socket options are applied only after the cipher streams are in place.
            super.configureSocket();
            return true;
        } catch (Exception e) {
            // Any handshake failure, checked or not, is rethrown as an IOException with a fixed
            // message and no cause.
            throw new IOException("Secure Client Error while Hello");
        }
    }
}
