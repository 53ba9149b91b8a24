package mobi.normerio.lib.system;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Static scheduled executor that runs a task asynchronously.
 */
public final class BackgroundExecutor {

    /**
     * Ten core threads; tasks beyond that wait in the executor's unbounded queue rather than being
     * rejected.
     */
    private static final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(10);

    /**
     * Runs the task on the shared executor.
     */
    public static void execute(final Runnable r) {
        // Returns at once; the task runs later on a pool thread, and its exceptions are not
        // reported to the caller.
        executor.execute(r);
    }
}
