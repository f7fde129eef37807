/*
 * Looks up the vibrator system service once, when the class is first loaded, and keeps it in a
 * static field that every caller shares afterwards.
 */
package device;

import android.content.Context;
import android.os.Vibrator;

import com.ralrorel.common.base.BaseApplication;

public final class DeviceServices {
    /**
     * Null when the device has no vibrator service.
     */
    public static Vibrator vibrator;

    static {
        // Runs on first use of the class, so the application context must already be available by
        // then.
        vibrator = (Vibrator) BaseApplication.ContextProvider.getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
