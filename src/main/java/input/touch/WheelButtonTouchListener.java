/*
 * Turns touches on mouse keys into mouse button and wheel events on the registry's secondary bus.
 * Each event chooses one of three paths. Lock mode on a key that isMouseType accepts toggles the
 * button on each tap. Movable mode on a key that isPrimaryButton accepts holds the button through
 * the gesture and forwards finger motion, so it works as a drag. Any other key acts on down,
 * repeats the action while held and releases on up or cancel. pressAction and releaseAction turn
 * the KeyBean type into a wheel step or a button code, and button codes go out through
 * sendMouseButtons.
 */
package input.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import settings.SettingsCache;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

public final class WheelButtonTouchListener implements View.OnTouchListener {
    /**
     * Every event goes through this bus. When it is null, onTouch declines all touches.
     */
    public final KeyboardUtils inputInjector;
    public final Handler handler = new Handler();
    /**
     * The view whose press action repeats. It is null outside default-path gestures, which stops
     * the repeat at its next run.
     */
    public View pressedView;
    public boolean moved;
    public float downX;
    public float downY;

    /**
     * Starts 500 ms after a default-path down and then runs every 88 ms. For the wheel types each
     * run sends another wheel step; for the button types it sends another press code with no
     * release in between.
     */
    public final Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (inputInjector != null && pressedView != null) {
                pressAction(pressedView);
                handler.postDelayed(this, 88);
            }
        }
    };

    public WheelButtonTouchListener() {
        inputInjector = ServiceRegistry.Companion.getInstance().secondaryBus;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputInjector == null) return false;

        final Object tag = v.getTag();
        final KeyBean keyBean = tag instanceof KeyBean ? (KeyBean) tag : null;
        final String mode = KeyboardUtils.resolvePressMode(keyBean);
        // Both flags are recomputed from the current tag on every event. A key in lock or movable
        // mode that fails the type check takes the default path.
        final boolean lockMouse = "lock".equals(mode) && KeyboardUtils.isMouseType(keyBean);
        final boolean movableMouse = "movable".equals(mode) && KeyboardUtils.isPrimaryButton(keyBean);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                if (lockMouse) {
                    handler.removeCallbacks(repeatRunnable);
                    pressedView = null;
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                } else if (movableMouse) {
                    handler.removeCallbacks(repeatRunnable);
                    pressedView = null;
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                    if (keyBean != null) {
                        // Presses on every down, whatever the locked state, and marks the key
                        // locked so that MOVE forwards motion.
                        keyBean.setGestureStartedLocked(false);
                        keyBean.setRuntimeLastTouchX(event.getRawX());
                        keyBean.setRuntimeLastTouchY(event.getRawY());
                        pressAction(v);
                        keyBean.setLockedPressed(true);
                        KeyboardUtils.setViewActive(v, true);
                    }
                } else {
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                    pressedView = v;
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, 500);
                    pressAction(pressedView);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = moved || hasMoved(event);
                if (movableMouse && keyBean != null && keyBean.isLockedPressed()) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Same rounding as a key drag: a last X of 100.0 and a raw X of 103.6 give dx
                    // 4, and the next delta is measured from 103.6.
                    int dx = Math.round(rawX - keyBean.getRuntimeLastTouchX());
                    int dy = Math.round(rawY - keyBean.getRuntimeLastTouchY());
                    if (dx != 0 || dy != 0) {
                        inputInjector.sendMouseEvent(dx, dy, 0, 0);
                    }
                    keyBean.setRuntimeLastTouchX(rawX);
                    keyBean.setRuntimeLastTouchY(rawY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (lockMouse) {
                    KeyboardUtils.setViewPressed(v, false);
                    if (keyBean != null && (!moved && !hasMoved(event))) {
                        // For example, on an unlocked key a tap presses and locks it, and the next
                        // tap releases and unlocks it. A drag of more than 18 px sends nothing.
                        boolean now = !keyBean.isLockedPressed();
                        if (now) pressAction(v); else releaseAction(v);
                        keyBean.setLockedPressed(now);
                        KeyboardUtils.setViewActive(v, now);
                    }
                    return true;
                }
                if (movableMouse) {
                    KeyboardUtils.setViewPressed(v, false);
                    if (keyBean != null) {
                        // Up always ends the drag: the button is released if the key is still
                        // locked, and the key is unlocked, whether or not the finger moved.
                        if (keyBean.isLockedPressed()) releaseAction(v);
                        keyBean.setLockedPressed(false);
                        KeyboardUtils.setViewActive(v, false);
                        keyBean.setGestureStartedLocked(false);
                    }
                    return true;
                }
                // On the default path, pressedView is v for the whole gesture, so releasing v
                // releases the repeating key. Wheel types send nothing on release.
                releaseAction(v);
                KeyboardUtils.setViewPressed(v, false);
                pressedView = null;
                handler.removeCallbacks(repeatRunnable);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The repeat is stopped before any release, so it cannot press again after the
                // button has been let go.
                handler.removeCallbacks(repeatRunnable);
                KeyboardUtils.setViewPressed(v, false);
                if (movableMouse && keyBean != null) {
                    if (keyBean.isLockedPressed()) releaseAction(v);
                    keyBean.setLockedPressed(false);
                    KeyboardUtils.setViewActive(v, false);
                    keyBean.setGestureStartedLocked(false);
                }
                // An ordinary key's press is released as on UP.
                if (pressedView != null) releaseAction(pressedView);
                pressedView = null;
                return true;
            default:
                return false;
        }
    }

    /**
     * For example, with a down at (100,100) and an event at (119,105), the X offset of 19 exceeds
     * 18, so the result is true.
     */
    public final boolean hasMoved(MotionEvent event) {
        return Math.abs(event.getRawX() - downX) > 18f || Math.abs(event.getRawY() - downY) > 18f;
    }

    // Key types 1-3 are mouse buttons, 5 and 6 scroll the wheel up and down
    public final void pressAction(View v) {
        // The tag must be a KeyBean. Types other than 1, 2, 3, 5 and 6 send nothing.
        KeyBean keyBean = (KeyBean) v.getTag();
        switch (keyBean.getType()) {
            case 5:
                // One wheel step per call: +120 for type 5 and -120 for type 6, with no motion or
                // button.
                inputInjector.sendMouseEvent(0, 0, 120, 0);
                break;
            case 6:
                inputInjector.sendMouseEvent(0, 0, -120, 0);
                break;
            case 1:
                // Press codes are 1, 3 and 5 for types 1, 2 and 3, and releaseAction sends the
                // next code up, so each release code is its press code plus one.
                sendMouseButtons(1);
                break;
            case 2:
                sendMouseButtons(3);
                break;
            case 3:
                sendMouseButtons(5);
                break;
        }
    }

    public final void releaseAction(View v) {
        KeyBean keyBean = (KeyBean) v.getTag();
        switch (keyBean.getType()) {
            case 1:
                sendMouseButtons(2);
                break;
            case 2:
                sendMouseButtons(4);
                break;
            case 3:
                sendMouseButtons(6);
                break;
        }
    }

    /**
     * As used here, sendMouseEvent takes (dx, dy, wheel, button code), so a button event carries
     * no motion or scroll.
     */
    public final void sendMouseButtons(int button) {
        // Motion and wheel are zero, so only the button code changes.
        inputInjector.sendMouseEvent(0, 0, 0, button);
    }
}
