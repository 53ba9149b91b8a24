/*
 * Checked exception that carries only a message string.
 */
package mobi.normerio.lib.net.transport;

public final class TransportException extends Exception {

    public TransportException(String s) {
        super(s);
    }

}
