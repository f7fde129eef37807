/*
 * Sends a chord of keys, read from the KeyBean's hotKey string as comma-separated integer codes,
 * when the view is tapped without moving. In lock mode, each tap either presses every key in list
 * order or releases them all in reverse order, and stores the result in the KeyBean. Other modes
 * press and release the whole chord within one tap through pressHotKeys. Down only gives feedback
 * and the pressed look; nothing is sent before up. All sending happens synchronously inside
 * onTouch, with a 50 ms sleep after each key.
 */
package input.touch;

import android.view.MotionEvent;
import android.view.View;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import settings.SettingsCache;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;

import java.util.Arrays;
import java.util.List;

public final class HotKeyTouchListener implements View.OnTouchListener {

    /**
     * When this bus is null, onTouch declines every touch.
     */
    public final KeyboardUtils                                           inputInjector = ServiceRegistry.getInstance().bus;

    public boolean                                                    moved;
    public float                                                      downX;
    public float                                                      downY;

    /**
     * Presses the keys in order and releases them in reverse order (1 = press, 0 = release).
     */
    public final void pressHotKeys(int index, List<String> hotKeys) {
        // Traced for "30,31,32": press 30, wait 50 ms, press 31, wait 50 ms, press 32, wait 50 ms,
        // then release 32, 31 and 30 with no waits between the releases. Recursion depth equals
        // the list size.
        int key = Integer.parseInt(hotKeys.get(index));
        inputInjector.sendKey(key, 1);
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and goes on at once, so the remaining keys are still
            // sent.
            Thread.currentThread().interrupt();
        }
        if (index + 1 < hotKeys.size()) {
            pressHotKeys(index + 1, hotKeys);
        }
        inputInjector.sendKey(key, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputInjector == null) return false;
        final Object tag = v.getTag();
        final KeyBean keyBean = tag instanceof KeyBean ? (KeyBean) tag : null;
        final String mode = KeyboardUtils.resolvePressMode(keyBean);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                SettingsCache.vibrateFeedback();
                KeyboardUtils.setViewPressed(v, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement is only recorded here; all sending happens on up.
                moved = moved || hasMoved(event);
                return true;
            case MotionEvent.ACTION_UP:
                KeyboardUtils.setViewPressed(v, false);
                // A tap must stay within 18 px during the gesture and at the up point; a drag
                // sends nothing.
                if (keyBean != null && (!moved && !hasMoved(event))) {
                    if ("lock".equals(mode)) {
                        // The string is split on commas without trimming, so each part must parse
                        // as an int by itself or parseInt throws NumberFormatException.
                        List<String> hotKeys = Arrays.asList(keyBean.getHotKey().split(","));
                        boolean locked = keyBean.isLockedPressed();
                        if (locked) {
                            // Releases run in reverse order, with the 50 ms sleep after every key,
                            // including the last.
                            for (int index = hotKeys.size() - 1; index >= 0; index--) {
                                inputInjector.sendKey(Integer.parseInt(hotKeys.get(index)), 0);
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException exception) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                            locked = false;
                        } else {
                            for (String hotKey : hotKeys) {
                                inputInjector.sendKey(Integer.parseInt(hotKey), 1);
                                try {
                                    Thread.sleep(50);
                                } catch (InterruptedException exception) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                            locked = true;
                        }
                        // The new state is stored only after every key has been sent.
                        keyBean.setLockedPressed(locked);
                        KeyboardUtils.setViewActive(v, locked);
                    } else {
                        pressHotKeys(0, Arrays.asList(keyBean.getHotKey().split(",")));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel sends nothing and leaves the lock state unchanged.
                KeyboardUtils.setViewPressed(v, false);
                return true;
            default: return false;
        }
    }

    public final boolean hasMoved(MotionEvent event) {
        return Math.abs(event.getRawX() - downX) > 18f || Math.abs(event.getRawY() - downY) > 18f;
    }
}
