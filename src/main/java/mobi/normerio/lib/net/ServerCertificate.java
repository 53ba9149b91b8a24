package mobi.normerio.lib.net;

/**
 * The control server's public key (X.509) for SecureTransport. The key is not known here, so the
 * secure transport stays off (ServerConnection.useSecureTransport).
 */
final class ServerCertificate {
    /**
     * Always empty here, matching the class comment.
     */
    final byte[] encodedKey = new byte[0];
}
