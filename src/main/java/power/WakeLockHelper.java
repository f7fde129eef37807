/*
 * Creates a single lock lazily on the first call and reuses it on every later call; synchronized
 * guards that creation across threads.
 */
package power;

import android.os.PowerManager;

/**
 * Keeps the CPU awake while the keep-alive service runs: each call (every 5 s) renews a partial
 * wake lock for 10 s, so the lock lapses on its own once the service stops calling.
 */
public final class WakeLockHelper {
    public static PowerManager.WakeLock wakeLock;

    public static synchronized void keepAwake(PowerManager powerManager) {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ralrorel:stream_keepalive");
            // Without reference counting, each acquire resets the timeout instead of stacking
            // holds, so a single expiry releases the lock.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10_000L);
    }
}
