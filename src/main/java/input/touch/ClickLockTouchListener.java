/*
 * Maps touches on a key view to press (1) and release (0) calls on the registry's main bus. It
 * uses one of three behaviours, chosen on every event from the press mode of the view's KeyBean
 * tag. In the default branch, a down presses the key and starts an auto-repeat, sliding onto a
 * sibling moves the press to that sibling, and up or cancel releases it. In lock mode, a tap that
 * does not move flips the key's locked state. In movable mode, a down presses and locks the key,
 * and movement becomes relative mouse motion on the secondary bus. The fields pressedView,
 * downX/downY and moved carry one gesture's state from event to event.
 */
package input.touch;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import settings.SettingsCache;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

/**
 * Sends key presses for on-screen keys (1 = press, 0 = release):
 * repeated while held, toggled in "lock" mode, and held while the
 * finger moves the pointer in "movable" mode.
 */
public class ClickLockTouchListener implements View.OnTouchListener {

    /**
     * Every press and release is sent through this bus. When it is null, onTouch declines all
     * touches.
     */
    public final KeyboardUtils  inputInjector;
    /**
     * Used only for mouse motion in movable mode. When it is null, movement in that mode sends
     * nothing.
     */
    public final KeyboardUtils fallbackInjector;
    /**
     * Set once hasMoved is true at any point in the gesture and kept until the next down, so a
     * drag that ends back near the start still counts as moved.
     */
    public boolean                moved;
    public float downX;
    public float downY;
    
    /**
     * The key that the repeat, the slide and the click-mode release act on. It is null outside a
     * click gesture, and a null value stops the repeat at its next run without reposting.
     */
    public View pressedView;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the repeat runs on
     * that thread.
     */
    public final Handler handler = new Handler();
    /**
     * Posted 500 ms after a click-mode down. Each run re-sends the press for pressedView and
     * reposts itself, so it ends only through removeCallbacks or a null pressedView.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (inputInjector != null && pressedView != null) {
                inputInjector.sendKey(pressedView.getId(), 1);
                
                // Keep repeating every 88ms
                handler.postDelayed(this, 88);
            }
        }
    };

    public ClickLockTouchListener() {
        inputInjector = ServiceRegistry.Companion.getInstance().bus;
        fallbackInjector = ServiceRegistry.Companion.getInstance().secondaryBus;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false on ACTION_DOWN means this view receives no further events of the
        // gesture.
        if (inputInjector == null) return false;

        final Object tag = v.getTag();
        // A tag that is not a KeyBean gives a null keyBean, and resolvePressMode still picks a
        // mode for that case.
        final KeyBean keyBean = tag instanceof KeyBean ? (KeyBean) tag : null;
        final String mode = KeyboardUtils.resolvePressMode(keyBean);
        
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep hasMoved independent of where the view sits or
                // whether it moves.
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                // Lock mode sends nothing on down, because the toggle happens on up. Any repeat
                // still pending from a click gesture is cancelled first.
                if ("lock".equals(mode)) {
                    handler.removeCallbacks(longPressRunnable);
                    pressedView = null;
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                } else if ("movable".equals(mode)) {
                    handler.removeCallbacks(longPressRunnable);
                    pressedView = null;
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                    if (keyBean != null) {
                        // Records whether the key was already locked when this gesture began, so
                        // that UP can tell a tap meant to unlock from the first tap.
                        keyBean.setGestureStartedLocked(keyBean.isLockedPressed());
                        keyBean.setRuntimeLastTouchX(event.getRawX());
                        keyBean.setRuntimeLastTouchY(event.getRawY());
                        // Pressing only when the key is not locked avoids a second press for a key
                        // that is already held.
                        if (!keyBean.isLockedPressed()) {
                            inputInjector.sendKey(v.getId(), 1);
                            keyBean.setLockedPressed(true);
                        }
                        KeyboardUtils.setViewActive(v, true);
                    }
                } else {
                    SettingsCache.vibrateFeedback();
                    KeyboardUtils.setViewPressed(v, true);
                    pressedView = v;
                    handler.removeCallbacks(longPressRunnable);
                    // Removing the callback before posting keeps at most one repeat chain pending.
                    handler.postDelayed(longPressRunnable, 500);
                    inputInjector.sendKey(pressedView.getId(), 1);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                moved = moved || hasMoved(event);
                if ("movable".equals(mode)) {
                    if (keyBean != null && keyBean.isLockedPressed() && fallbackInjector != null) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // Delta from the last recorded point, rounded. For example, a last X of
                        // 100.0 and a raw X of 103.6 give dx 4, and the next delta is measured
                        // from 103.6, so each step's rounding is not carried forward.
                        int dx = Math.round(rawX - keyBean.getRuntimeLastTouchX());
                        int dy = Math.round(rawY - keyBean.getRuntimeLastTouchY());
                        if (dx != 0 || dy != 0) {
                            fallbackInjector.sendMouseEvent(dx, dy, 0, 0);
                        }
                        keyBean.setRuntimeLastTouchX(rawX);
                        keyBean.setRuntimeLastTouchY(rawY);
                    }
                    // Returning here keeps movable keys out of the sibling-slide code below.
                    return true;
                }
                // Sliding onto a sibling key releases the held key and presses the new one
                if ("click".equals(mode) && pressedView != null) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Only children of the direct parent are tested, using strict bounds, so a
                    // point exactly on an edge hits no child. The first child other than
                    // pressedView that contains the point takes over.
                    ViewParent parent = v.getParent();
                    if (parent instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) parent;
                        for (int i = 0; i < vg.getChildCount(); i++) {
                            View child = vg.getChildAt(i);
                            int[] loc = new int[2];
                            child.getLocationOnScreen(loc);
                            float left = loc[0];
                            float top = loc[1];
                            boolean inBounds = rawX > left && rawX < (left + child.getWidth())
                                    && rawY > top && rawY < (top + child.getHeight());
                            if (inBounds && child != pressedView) {
                                // The old key is released before the new one is pressed, and the
                                // repeat restarts its full 500 ms wait for the new key.
                                KeyboardUtils.setViewPressed(pressedView, false);
                                inputInjector.sendKey(pressedView.getId(), 0);
                                pressedView = child;
                                KeyboardUtils.setViewPressed(pressedView, true);
                                handler.removeCallbacks(longPressRunnable);
                                handler.postDelayed(longPressRunnable, 500);
                                inputInjector.sendKey(pressedView.getId(), 1);
                                break;
                            }
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if ("lock".equals(mode)) {
                    KeyboardUtils.setViewPressed(v, false);
                    // A tap must stay within 18 px during the gesture and at the up point. For
                    // example, on an unlocked key a tap sends 1 and locks it, and the next tap
                    // sends 0 and unlocks it. A drag only clears the pressed look.
                    if (keyBean != null && (!moved && !hasMoved(event))) {
                        boolean newLocked = !keyBean.isLockedPressed();
                        inputInjector.sendKey(v.getId(), newLocked ? 1 : 0);
                        keyBean.setLockedPressed(newLocked);
                        KeyboardUtils.setViewActive(v, newLocked);
                    }
                    return true;
                }
                if ("movable".equals(mode)) {
                    KeyboardUtils.setViewPressed(v, false);
                    if (keyBean != null) {
                        // Releases only when the gesture began on an already locked key and did
                        // not move. A first tap, or any drag, leaves the key held.
                        if (keyBean.isGestureStartedLocked() && !moved) {
                            inputInjector.sendKey(v.getId(), 0);
                            keyBean.setLockedPressed(false);
                            KeyboardUtils.setViewActive(v, false);
                        } else {
                            KeyboardUtils.setViewActive(v, keyBean.isLockedPressed());
                        }
                        keyBean.setGestureStartedLocked(false);
                    }
                    return true;
                }
                // Release the key currently held
                if (pressedView != null) {
                    inputInjector.sendKey(pressedView.getId(), 0);
                    KeyboardUtils.setViewPressed(pressedView, false);
                }
                handler.removeCallbacks(longPressRunnable);
                pressedView = null;
                
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled lock gesture never toggles, so the locked state is unchanged.
                if ("lock".equals(mode)) {
                    KeyboardUtils.setViewPressed(v, false);
                    return true;
                }
                // A cancelled movable gesture leaves the key locked and held; only the start flag
                // is cleared.
                if ("movable".equals(mode)) {
                    KeyboardUtils.setViewPressed(v, false);
                    if (keyBean != null) {
                        keyBean.setGestureStartedLocked(false);
                    }
                    return true;
                }
                handler.removeCallbacks(longPressRunnable);
                if (pressedView != null) {
                    inputInjector.sendKey(pressedView.getId(), 0);
                    KeyboardUtils.setViewPressed(pressedView, false);
                }
                pressedView = null;
                return true;
                
            default:
                return false;
        }
    }

    /**
     * For example, with a down at (100,100) and an event at (110,119), the Y offset of 19 exceeds
     * 18, so the result is true.
     */
    public final boolean hasMoved(MotionEvent event) {
        return Math.abs(event.getRawX() - downX) > 18f || Math.abs(event.getRawY() - downY) > 18f;
    }
}
