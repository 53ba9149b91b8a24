/*
 * ThreadFactory that wraps every runnable in its own PersistentConnectionThread, giving each
 * pooled thread a numbered name and the restart handler.
 */
package mobi.normerio.lib.serverproxy;

import java.util.concurrent.ThreadFactory;

public final class PersistentThreadFactory implements ThreadFactory {

    public PersistentThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new PersistentConnectionThread(runnable);
    }
}
