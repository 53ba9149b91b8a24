package testing;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;

/** The tests' wait: runs the main looper's due tasks until the condition holds, for up to 20 s. */
public final class MainLooper {
    private MainLooper() {
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            // Sleeping lets other threads deliver work, while idle runs only the tasks that are
            // due now.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
