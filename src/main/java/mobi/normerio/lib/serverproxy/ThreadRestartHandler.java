package mobi.normerio.lib.serverproxy;

final class ThreadRestartHandler implements Thread.UncaughtExceptionHandler {

    ThreadRestartHandler(PersistentConnectionThread thread) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        new StringBuilder("Restarting thread ").append(thread.getName());
        ProxyService.INSTANCE.scheduleConnection();
    }
}
