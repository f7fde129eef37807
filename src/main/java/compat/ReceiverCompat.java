/*
 * Single static helper that picks the registerReceiver overload by API level. From 33 on it passes
 * RECEIVER_EXPORTED; below that it uses the two-argument form, which takes no export flag.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a receiver for broadcasts from outside the app (the system's USB broadcasts and the
 * permission answer), with the export flag that Android 13 and later ask for.
 */
public final class ReceiverCompat {
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
