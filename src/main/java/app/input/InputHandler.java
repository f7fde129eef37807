/*
 * Base handler that consumes no events; type stays -1 unless a subclass sets it, and removeDevice
 * treats 0 as gamepad.
 */
package app.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class InputHandler {
    public int vendorId;
    public int productId;
    public int source;
    public int type = -1;

    public boolean onMotionEvent(MotionEvent event) {
        return false;
    }

    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }
}
