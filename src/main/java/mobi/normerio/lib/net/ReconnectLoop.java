/*
 * Contract for a blocking loop that keeps a connection alive.
 */
package mobi.normerio.lib.net;

public interface ReconnectLoop {
    void runLoop();
}
