package mobi.normerio.lib.net;

/**
 * Runs the connection's reconnect loop on the thread that executes it.
 */
public final class ServerSocketRunner implements Runnable {
    private final ReconnectLoop loop;

    public ServerSocketRunner(ReconnectLoop loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        // This blocks for as long as the loop runs.
        loop.runLoop();
    }
}
