/*
 * Shows at most one short toast at a time, placed above the bottom of the screen. setContext must
 * be called before showToast, because the context is read from a static field. null or empty
 * messages are ignored.
 */
package app.screen;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {
    public static Toast toast;
    public static Context context;
    /** Kotlin-style access: ToastUtil.Companion.showToast(message). */
    public static final ToastHelper Companion = new ToastHelper();

    public static final class ToastHelper {
        public static void showToast(String message) {
            if (!TextUtils.isEmpty(message)) {
                // Cancelling the previous toast makes rapid calls replace the message instead of
                // queuing several toasts.
                Toast previousToast = toast;
                if (previousToast != null) {
                    previousToast.cancel();
                }
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setText(message);
                Context currentContext = context;
                // The offset is 60 dp in pixels; for example, density 2 gives 120.
                toast.setGravity(Gravity.BOTTOM, 0, (int) ((60 * (currentContext != null ? currentContext.getResources().getDisplayMetrics().density : 0.0f)) + 0.5f));
                toast.show();
            }
        }

        public static void show(String message) {
            showToast(message);
        }

        public static void setContext(Context context) {
            ToastUtil.context = context;
        }
    }
}
