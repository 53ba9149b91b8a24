/*
 * Worker thread for the proxy executor: each instance gets a name numbered from a shared counter,
 * such as "PersistentConnectionThread 1", plus a ThreadRestartHandler. The run wrapper counts
 * threads currently running, and the finally block keeps that count right when the task throws,
 * before the handler runs.
 */
package mobi.normerio.lib.serverproxy;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread whose uncaught exceptions schedule a new connection task.
 */

public final class PersistentConnectionThread extends Thread {

    private static final AtomicInteger threadCounter = new AtomicInteger();
    private static final AtomicInteger activeThreads = new AtomicInteger();

    public PersistentConnectionThread(Runnable runnable) {
        super(runnable, "PersistentConnectionThread " + threadCounter.incrementAndGet());
        setUncaughtExceptionHandler(new ThreadRestartHandler(this));
    }

    @Override
    public void run() {
        try {
            activeThreads.incrementAndGet();
            super.run();
        } finally {
            activeThreads.decrementAndGet();
        }
    }

}
