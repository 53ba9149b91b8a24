/*
 * Logging facade that keeps a tag but discards every message: each level method has an empty body
 * and isTraceEnabled returns false, so callers can skip building trace text.
 */
package mobi.normerio.lib.log;

public final class TagLogger {

    private String TAG;

    public TagLogger(String TAG) {
        this.TAG = TAG;
    }

    public void trace(String message) {
    }

    public boolean isTraceEnabled() {
        return false;
    }

    public void debug(String message) {
    }

    public void info(String message) {
    }

    public void warn(String message, Throwable e) {
    }

    public void notice(String message) {
    }

    public void fail(String message, Throwable e) {
    }

    public void error(String message, Throwable e) {
    }
}
