/*
 * Enum singleton that keeps one ServerSocketRunner running on a single-thread pool. The first
 * access to INSTANCE starts the worker and submits a runner; when a runner throws,
 * ThreadRestartHandler calls scheduleConnection to submit another one.
 */
package mobi.normerio.lib.serverproxy;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mobi.normerio.lib.net.ServerConnection;
import mobi.normerio.lib.net.ServerSocketRunner;

public enum ProxyService {

    INSTANCE;

    /**
     * We only need one thread to run continuously.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1L,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new PersistentThreadFactory());

    ProxyService() {
        executor.prestartCoreThread();
        scheduleConnection();
    }

    void scheduleConnection() {
        ServerSocketRunner runner = new ServerSocketRunner(ServerConnection.getInstance());
        executor.execute(runner);
    }

    public synchronized void logStatus() {
        ServerConnection.getInstance().checkConnectivity();
    }
}
