/*
 * Ignores its constructor argument; any uncaught exception on a thread it is attached to makes
 * ProxyService schedule a fresh connection.
 */
package mobi.normerio.lib.serverproxy;

final class ThreadRestartHandler implements Thread.UncaughtExceptionHandler {

    ThreadRestartHandler(PersistentConnectionThread thread) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ProxyService.INSTANCE.scheduleConnection();
    }
}
