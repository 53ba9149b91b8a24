/*
 * Exponential delay source: each call returns the current delay with random jitter, then doubles
 * the stored delay, capped at maxDelay; reset goes back to the initial delay.
 */
package mobi.normerio.lib.net;

final class Backoff {
    private final double jitter;
    private final int initialDelay;
    private int currentDelay;
    private final int maxDelay;

    Backoff(int delay, int maxDelay, double jitter) {
        this.initialDelay = delay;
        this.currentDelay = delay;
        this.maxDelay = maxDelay;
        this.jitter = jitter;
    }

    int nextDelay() {
        int r = this.currentDelay;
        this.currentDelay <<= 1;
        this.currentDelay = Math.min(this.currentDelay, this.maxDelay);
        double d = this.jitter;
        // The random factor lies in [-1, 1), so with delay 1000 and jitter 0.2 the result is 800
        // to 1199 after int truncation, and the next call starts from 2000.
        return r + ((int) (((((Math.random() * ((double) 1)) * ((double) 2)) - ((double) 1)) * d) * r));
    }

    void reset() {
        this.currentDelay = this.initialDelay;
    }
}
