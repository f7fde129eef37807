/*
 * Turns stick positions into key presses and releases through KeyboardUtils.sendKey. pressed
 * remembers which of the four keys is down, so only changes are sent. onMove is the only callback
 * that presses keys; touch down and touch up do nothing, while onReset and the dead zone release
 * every key.
 */
package input.touch;

import android.view.KeyEvent;

import app.input3.KeyboardUtils;
import listener.TouchListener;

/**
 * Joystick that presses keys: type 13 drives W, D, S and A, any other type the arrow keys. The
 * stick direction picks one key or two neighbouring ones (eight ways). A key is pressed when the
 * stick enters its sector and released when it leaves; all are released when the stick resets.
 */
public final class KeyTouchListener implements TouchListener {
    // Below this deflection no key is held.
    public static final float DEAD_ZONE = 0.3f;

    // Up, right, down, left.
    public final int[] keyCodes;
    public final boolean[] pressed = new boolean[4];

    public KeyTouchListener(int type) {
        keyCodes = type == 13
                ? new int[]{KeyEvent.KEYCODE_W, KeyEvent.KEYCODE_D, KeyEvent.KEYCODE_S, KeyEvent.KEYCODE_A}
                : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_LEFT};
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onMove(float x, float y) {
        // Compares squared lengths: at (0.2, 0.2) the squared length is 0.08, under 0.09, so every
        // key is released.
        if (x * x + y * y < DEAD_ZONE * DEAD_ZONE) {
            setPressed(false, false, false, false);
            return;
        }
        // Degrees counter-clockwise from the right; angleBetween counts with y down, so y is
        // negated. Each key covers 135 degrees, so the diagonals hold two keys.
        double angle = KeyboardUtils.angleBetween(0, 0, x, -y);
        // Example: a stick at (0.5, 0.5) points at 45 degrees, which lies inside up (22.5 to
        // 157.5) and right (below 67.5), so the up and right keys are both held.
        setPressed(angle > 22.5 && angle < 157.5, angle < 67.5 || angle > 292.5,
                angle > 202.5 && angle < 337.5, angle > 112.5 && angle < 247.5);
    }

    @Override
    public void onReset() {
        setPressed(false, false, false, false);
    }

    // Sends a press (1) or release (0) only for the keys whose state changes.
    public final void setPressed(boolean... down) {
        // The loop runs over keyCodes, so callers must pass four flags in the order up, right,
        // down, left.
        for (int i = 0; i < keyCodes.length; i++) {
            if (pressed[i] != down[i]) {
                pressed[i] = down[i];
                KeyboardUtils.sendKey(keyCodes[i], down[i] ? 1 : 0);
            }
        }
    }
}
