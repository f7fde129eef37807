/*
 * Base class for the app's Robolectric tests: it resets ARouter after each test and lets tests
 * drive the main looper by hand, since the looper is paused and nothing runs until idle() or
 * pass() is called.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Each test gets a new application, but ARouter's statics live for the whole sandbox: they are
 * released after each test, so that the next application's start-up initialises ARouter again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @After
    public void releaseRouter() {
        // ARouter's destroy() takes effect only in debug mode, so debug is switched on first;
        // without it the statics would survive into the next test.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
    }

    /** Runs what the main looper has due now. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper. */
    protected static void pass(int millis) {
        // Moves the clock forward and runs the posts that fall due on the way, so pass(500) also
        // runs a post delayed by 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
