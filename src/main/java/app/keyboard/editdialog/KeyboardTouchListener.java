/*
 * Routes touch events for two users, chosen by the variant number given at construction. Variants
 * 0 and 1 serve the keyboard editor dialog: a press anywhere clears the key selection, and lifting
 * a finger on the title starts title editing. All other variants serve the stream screen. There,
 * each event first goes to the gesture detector, then either straight to the event queue or
 * through a per-gesture input mode. That mode is picked on ACTION_DOWN and cleared on ACTION_UP or
 * ACTION_CANCEL, and together with the presenter's held-press fields and touch tracker it forms
 * the state shared between events.
 */
package app.keyboard.editdialog;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.keyboard.widget.KeyboardConfigLayout;

import kotlin.NoWhenBranchMatchedException;
import gesture.TouchGestureDetector;
import app.input2.GestureController;
import app.keyboard.layout.KeyboardLayoutHelper;
import settings.SettingsCache;
import app.stream.FloatingMenuSwipeListener;
import app.stream.StreamPresenter;
import app.ui.binding.StreamLayoutBinding;

/**
 * The same class is attached to different views; the variant decides the branch and how listener
 * is cast.
 */
public final class KeyboardTouchListener implements View.OnTouchListener {
    /**
     * 0 and 1 expect an EditKeyboardDialog, and any other value expects a StreamPresenter.
     */
    public final int variant;
    public final View.OnClickListener listener;

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0: {
                EditKeyboardDialog dialog = (EditKeyboardDialog) this.listener;
                // The event is not consumed (false is returned), so the touched view still
                // receives the press after the selection is cleared.
                if (motionEvent.getActionMasked() == 0) {
                    dialog.deselectKey();
                }
                return false;
            }
            case 1: {
                EditKeyboardDialog dialog = (EditKeyboardDialog) this.listener;
                // Only an ACTION_UP while no title edit is active is consumed; every other event
                // passes through.
                if (dialog.editingTitle || motionEvent.getActionMasked() != 1) {
                    return false;
                }
                dialog.startTitleEdit();
                return true;
            }
            default: {
                StreamPresenter presenter = (StreamPresenter) this.listener;
                boolean handled = true;
                boolean handled2 = false;
                // Visibility 0 is View.VISIBLE; when the overlay panel is shown, the extra steps
                // at the end of each path run before returning.
                boolean debugVisible = presenter.getV().getBinding().overlayPanel.getVisibility() == 0;
                StreamSettings cachedSettings = SettingsCache.settings;
                int currentInputMode = SettingsCache.Companion.current().getInputMode();
                GestureController touchTracker = presenter.touchTracker;
                TouchGestureDetector gestureHelper = presenter.gestureHelper;
                boolean gestureConsumed;
                // In input mode 1003 the gesture detector is bypassed and any gesture in progress
                // is cancelled.
                if (currentInputMode == 1003) {
                    gestureHelper.cancel();
                    gestureConsumed = false;
                } else {
                    gestureConsumed = gestureHelper.process(motionEvent,
                            ViewConfiguration.get(presenter.getActivity()).getScaledTouchSlop(),
                            new FloatingMenuSwipeListener(presenter));
                    // When the detector takes the event, the input mode, held press and tracker
                    // are cleared so a later event cannot replay a stale press.
                    if (gestureConsumed) {
                        presenter.inputMode = null;
                        presenter.heldDownTime = 0L;
                        presenter.heldX = 0.0f;
                        presenter.heldY = 0.0f;
                        touchTracker.reset();
                    }
                }
                if (gestureConsumed) {
                    if (!debugVisible) {
                        return handled;
                    }
                    StreamPresenter.warnUnknownCode(motionEvent.getActionMasked());
                    motionEvent.getX();
                    motionEvent.getY();
                } else {
                    // Each new ACTION_DOWN drops the previous gesture's mode so it is chosen again
                    // below.
                    if (motionEvent.getActionMasked() == 0) {
                        presenter.inputMode = null;
                    }
                    // With input mode 1003, or with the keyboard config layout not visible, the
                    // raw event goes to the event queue with no mode handling.
                    if (SettingsCache.Companion.current().getInputMode() == 1003
                            || presenter.getV().getBinding().configLayout.getVisibility() != 0) {
                        presenter.inputMode = null;
                        touchTracker.reset();
                        handled = presenter.getV().getEventQueue().handleTouchEvent(motionEvent);
                    } else {
                        KeyboardBean layout = KeyboardLayoutHelper.getLayoutBean(presenter.getV().getBinding().configLayout);
                        // A missing layout counts as zoom allowed.
                        boolean disableZoom = layout != null && layout.isDisableZoom();
                        boolean pinch;
                        // Pinch handling starts only for a multi-pointer event while the gesture
                        // is still pending or already driving the mouse.
                        if (!disableZoom && motionEvent.getPointerCount() > 1) {
                            StreamPresenter.InputMode current = presenter.inputMode;
                            pinch = current == StreamPresenter.InputMode.REGION_PENDING
                                    || current == StreamPresenter.InputMode.REGION_MOUSE;
                        } else {
                            pinch = false;
                        }
                        StreamPresenter.InputMode inputMode2 = StreamPresenter.InputMode.TOUCH_MODEL;
                        if (pinch) {
                            // A second finger arrived while the first was still pending: replay the
                            // pending press as a real touch and then send the multi-pointer event.
                            long downTime = presenter.heldDownTime > 0L ? presenter.heldDownTime : motionEvent.getDownTime();
                            float x = presenter.heldDownTime > 0L ? presenter.heldX : motionEvent.getX(0);
                            float y = presenter.heldDownTime > 0L ? presenter.heldY : motionEvent.getY(0);
                            touchTracker.reset();
                            presenter.inputMode = inputMode2;
                            // sendTouch gets action 0 at the start point, with downTime passed for
                            // both time arguments.
                            boolean downSent = presenter.sendTouch(0, x, y, downTime, downTime);
                            int pointerCount = motionEvent.getPointerCount();
                            // Pointer ids and coordinates are copied from the current event so the
                            // synthetic event carries every finger.
                            MotionEvent.PointerProperties[] pointerProps = new MotionEvent.PointerProperties[pointerCount];
                            for (int i = 0; i < pointerCount; i++) {
                                pointerProps[i] = new MotionEvent.PointerProperties();
                            }
                            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointerCount];
                            for (int i2 = 0; i2 < pointerCount; i2++) {
                                coords[i2] = new MotionEvent.PointerCoords();
                            }
                            for (int i3 = 0; i3 < pointerCount; i3++) {
                                motionEvent.getPointerProperties(i3, pointerProps[i3]);
                                motionEvent.getPointerCoords(i3, coords[i3]);
                            }
                            // For ACTION_POINTER_DOWN with a valid action index, that index is
                            // used; otherwise it is 1 when there are two or more pointers, else 0.
                            // For example, a two-finger ACTION_MOVE gives index 1, so the action
                            // word is 5 | (1 << 8) = 261.
                            int aIndex = motionEvent.getActionMasked() == 5 ? (motionEvent.getActionIndex() >= 0 && motionEvent.getActionIndex() < pointerCount) ? motionEvent.getActionIndex() : pointerCount > 1 ? 1 : 0 : pointerCount > 1 ? 1 : 0;
                            // The synthetic pointer-down takes downTime from the replayed press so
                            // its gesture lines up with the down just sent.
                            MotionEvent touchEvent = MotionEvent.obtain(downTime, motionEvent.getEventTime(), 5 | (aIndex << 8), pointerCount, pointerProps, coords, motionEvent.getMetaState(), motionEvent.getButtonState(), motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(), motionEvent.getEdgeFlags(), motionEvent.getSource(), motionEvent.getFlags());
                            boolean pointerDownSent;
                            try {
                                pointerDownSent = presenter.getV().getEventQueue().handleTouchEvent(touchEvent);
                            } finally {
                                // Events from MotionEvent.obtain are recycled in finally, even if
                                // handleTouchEvent throws.
                                touchEvent.recycle();
                            }
                            boolean forwarded;
                            // If the real event was already a pointer-down it is not sent again;
                            // any other action is forwarded with the replayed downTime.
                            if (motionEvent.getActionMasked() != 5) {
                                int pointerCount2 = motionEvent.getPointerCount();
                                MotionEvent.PointerProperties[] pointerProps2 = new MotionEvent.PointerProperties[pointerCount2];
                                for (int i = 0; i < pointerCount2; i++) {
                                    pointerProps2[i] = new MotionEvent.PointerProperties();
                                }
                                MotionEvent.PointerCoords[] coords2 = new MotionEvent.PointerCoords[pointerCount2];
                                for (int i2 = 0; i2 < pointerCount2; i2++) {
                                    coords2[i2] = new MotionEvent.PointerCoords();
                                }
                                for (int i3 = 0; i3 < pointerCount2; i3++) {
                                    motionEvent.getPointerProperties(i3, pointerProps2[i3]);
                                    motionEvent.getPointerCoords(i3, coords2[i3]);
                                }
                                MotionEvent forwardEvent = MotionEvent.obtain(downTime, motionEvent.getEventTime(), motionEvent.getAction(), pointerCount2, pointerProps2, coords2, motionEvent.getMetaState(), motionEvent.getButtonState(), motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(), motionEvent.getEdgeFlags(), motionEvent.getSource(), motionEvent.getFlags());
                                try {
                                    forwarded = presenter.getV().getEventQueue().handleTouchEvent(forwardEvent);
                                } finally {
                                    forwardEvent.recycle();
                                }
                            } else {
                                forwarded = false;
                            }
                            // The held press is cleared after the replay so it is never sent
                            // twice.
                            presenter.heldX = 0.0f;
                            presenter.heldY = 0.0f;
                            presenter.heldDownTime = 0L;
                            // The event counts as unhandled only when the down, the pointer-down
                            // and the forwarded event were all rejected.
                            if (!downSent && !pointerDownSent && !forwarded) {
                                handled = false;
                            }
                            if (debugVisible) {
                                StreamPresenter.warnUnknownCode(motionEvent.getActionMasked());
                                motionEvent.getX();
                                motionEvent.getY();
                                presenter.getV().getBinding().configLayout.getVisibility();
                            }
                            return handled;
                        }
                        StreamPresenter.InputMode mode = presenter.inputMode;
                        // The mode is fixed for the rest of the gesture once chosen, unless a new
                        // ACTION_DOWN arrives.
                        if (mode == null || motionEvent.getActionMasked() == 0) {
                            int inputMode3 = SettingsCache.Companion.current().getInputMode();
                            boolean cursorPadMode;
                            // Only input modes 1001 and 1002 with a layout that has a mouse move
                            // mode use the cursor-pad modes; all others use direct touch or block
                            // mode.
                            if (inputMode3 == 1001 || inputMode3 == 1002) {
                                KeyboardBean layout2 = KeyboardLayoutHelper.getLayoutBean(presenter.getV().getBinding().configLayout);
                                cursorPadMode = layout2 != null && layout2.hasMouseMoveMode();
                            } else {
                                cursorPadMode = false;
                            }
                            // Default for a cursor-pad touch inside the control region: the press
                            // is held back until it is shown to be a tap or a drag.
                            StreamPresenter.InputMode chosen = StreamPresenter.InputMode.REGION_PENDING;
                            if (!cursorPadMode) {
                                chosen = presenter.isGameClickBlocked() ? StreamPresenter.InputMode.BLOCK_OUTSIDE : inputMode2;
                            } else {
                                boolean homeGesture;
                                // On events other than ACTION_DOWN (possible after a gesture
                                // detector reset), the home choice is kept only if the mode was
                                // already DIRECT_HOME.
                                if (motionEvent.getActionMasked() != 0) {
                                    homeGesture = presenter.inputMode == StreamPresenter.InputMode.DIRECT_HOME;
                                } else {
                                    // A press on the left edge starts the "back to home" swipe.
                                    KeyboardBean layout3 = KeyboardLayoutHelper.getLayoutBean(presenter.getV().getBinding().configLayout);
                                    // With no layout the area defaults to 1, so the home swipe can
                                    // only start when area 0 is configured.
                                    int controlArea = layout3 != null ? layout3.getMouseRockerControlArea() : 1;
                                    homeGesture = controlArea == 0
                                            && motionEvent.getX() <= view.getResources().getDisplayMetrics().density * 24.0f;
                                }
                                if (homeGesture) {
                                    chosen = StreamPresenter.InputMode.DIRECT_HOME;
                                } else {
                                    StreamLayoutBinding binding = presenter.getV().getBinding();
                                    float x2 = motionEvent.getX();
                                    int width = view.getWidth();
                                    boolean inRegion = true;
                                    if (width > 0) {
                                        KeyboardBean layout4 = KeyboardLayoutHelper.getLayoutBean(binding.configLayout);
                                        int controlArea = layout4 != null ? layout4.getMouseRockerControlArea() : 1;
                                        // Area 1 limits the cursor pad to the right half. For
                                        // example, with width 1080 a press at x = 500 is below
                                        // 540, so it falls back to direct touch or block mode. A
                                        // width of 0 skips the check.
                                        if (controlArea == 1 && !(x2 >= width / 2.0f)) {
                                            inRegion = false;
                                        }
                                    }
                                    if (!inRegion) {
                                        chosen = presenter.isGameClickBlocked() ? StreamPresenter.InputMode.BLOCK_OUTSIDE : inputMode2;
                                    }
                                }
                            }
                            presenter.inputMode = chosen;
                            mode = chosen;
                        }
                        // The case numbers are InputMode ordinals; an unknown ordinal throws
                        // NoWhenBranchMatchedException.
                        switch (mode.ordinal()) {
                            case 0:
                                // Ordinal 0 sends the raw event to the event queue after clearing
                                // the tracker.
                                touchTracker.reset();
                                handled2 = presenter.getV().getEventQueue().handleTouchEvent(motionEvent);
                                break;
                            case 1:
                                switch (motionEvent.getActionMasked()) {
                                    case 0:
                                        // Ordinal 1 stores the press instead of sending it, so a
                                        // drag can become mouse movement without the game seeing a
                                        // touch.
                                        presenter.heldX = motionEvent.getX();
                                        presenter.heldY = motionEvent.getY();
                                        presenter.heldDownTime = motionEvent.getDownTime();
                                        handled2 = true;
                                        break;
                                    case 1: {
                                        // Lifting without leaving the slop replays the stored
                                        // press as a down and up at the same point, a tap that
                                        // lasts from the stored down time to this event's time.
                                        long downTime2 = presenter.heldDownTime > 0L ? presenter.heldDownTime : motionEvent.getDownTime();
                                        boolean down = presenter.sendTouch(0, presenter.heldX, presenter.heldY, downTime2, downTime2);
                                        boolean up = presenter.sendTouch(1, presenter.heldX, presenter.heldY, downTime2, motionEvent.getEventTime());
                                        handled2 = down || up;
                                        presenter.heldX = 0.0f;
                                        presenter.heldY = 0.0f;
                                        presenter.heldDownTime = 0L;
                                        break;
                                    }
                                    case 2:
                                        if (motionEvent.getPointerCount() <= 1) {
                                            // Slop example: with a 24 px slop and a held x of 100,
                                            // a move to x = 130 is 30 px away, so it counts as a
                                            // drag.
                                            float slopDistance = ViewConfiguration.get(presenter.getActivity()).getScaledTouchSlop();
                                            boolean beyond = Math.abs(motionEvent.getX() - presenter.heldX) > slopDistance
                                                    || Math.abs(motionEvent.getY() - presenter.heldY) > slopDistance;
                                            if (beyond) {
                                                KeyboardConfigLayout configLayout = presenter.getV().getBinding().configLayout;
                                                float startX = presenter.heldX;
                                                float startY = presenter.heldY;
                                                KeyboardBean layout5 = KeyboardLayoutHelper.getLayoutBean(configLayout);
                                                boolean started;
                                                // Without a layout no mouse move mode exists, so the
                                                // gesture falls back to direct touch and the held
                                                // press is replayed before this move.
                                                if (layout5 == null) {
                                                    started = false;
                                                } else {
                                                    touchTracker.start(startX, startY, layout5.getMouseMoveMode());
                                                    started = true;
                                                }
                                                if (!started) {
                                                    presenter.inputMode = inputMode2;
                                                    long downTime3 = presenter.heldDownTime > 0L ? presenter.heldDownTime : motionEvent.getDownTime();
                                                    boolean down2 = presenter.sendTouch(0, presenter.heldX, presenter.heldY, downTime3, downTime3);
                                                    boolean move = presenter.sendTouch(2, motionEvent.getX(), motionEvent.getY(), downTime3, motionEvent.getEventTime());
                                                    handled2 = down2 || move;
                                                } else {
                                                    // From here on the gesture is mouse movement; the
                                                    // tracker starts at the held point and gets this
                                                    // move scaled by the rocker sensitivities.
                                                    presenter.inputMode = StreamPresenter.InputMode.REGION_MOUSE;
                                                    KeyboardConfigLayout configLayout2 = presenter.getV().getBinding().configLayout;
                                                    float moveX = motionEvent.getX();
                                                    float moveY = motionEvent.getY();
                                                    KeyboardBean layout6 = KeyboardLayoutHelper.getLayoutBean(configLayout2);
                                                    if (layout6 == null) {
                                                        handled2 = false;
                                                    } else {
                                                        touchTracker.onMove(layout6.getMouseRockerXSensitivity(), layout6.getMouseRockerYSensitivity(), moveX, moveY);
                                                        handled2 = true;
                                                    }
                                                }
                                            } else {
                                                // Movement within the slop is consumed with nothing
                                                // sent, keeping the press pending.
                                                handled2 = true;
                                            }
                                        } else {
                                            // A multi-pointer move while pending drops the held
                                            // press without sending it.
                                            presenter.heldX = 0.0f;
                                            presenter.heldY = 0.0f;
                                            presenter.heldDownTime = 0L;
                                            handled2 = true;
                                        }
                                        break;
                                    default: {
                                        int actionMasked = motionEvent.getActionMasked();
                                        // Cancel, pointer-down and pointer-up also drop the held
                                        // press; other actions are just consumed.
                                        if (actionMasked == 3 || actionMasked == 5 || actionMasked == 6) {
                                            presenter.heldX = 0.0f;
                                            presenter.heldY = 0.0f;
                                            presenter.heldDownTime = 0L;
                                        }
                                        handled2 = true;
                                        break;
                                    }
                                }
                                break;
                            case 2: {
                                KeyboardConfigLayout configLayout3 = presenter.getV().getBinding().configLayout;
                                // Ordinal 2 drives the tracker directly. With no layout nothing
                                // happens and the event is reported as unhandled.
                                KeyboardBean layout7 = KeyboardLayoutHelper.getLayoutBean(configLayout3);
                                if (layout7 != null) {
                                    int actionMasked = motionEvent.getActionMasked();
                                    // Only single-finger events move the mouse; any extra finger
                                    // resets the tracker instead.
                                    if (motionEvent.getPointerCount() <= 1 && actionMasked != 5 && actionMasked != 6) {
                                        switch (actionMasked) {
                                            case 0:
                                                touchTracker.start(motionEvent.getX(), motionEvent.getY(), layout7.getMouseMoveMode());
                                                break;
                                            case 1:
                                            case 3:
                                                touchTracker.reset();
                                                break;
                                            case 2:
                                                touchTracker.onMove(layout7.getMouseRockerXSensitivity(), layout7.getMouseRockerYSensitivity(), motionEvent.getX(), motionEvent.getY());
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        touchTracker.reset();
                                    }
                                    handled2 = true;
                                }
                                break;
                            }
                            case 3:
                                // Ordinal 3 consumes every event with nothing sent, after clearing
                                // the tracker.
                                touchTracker.reset();
                                handled2 = true;
                                break;
                            // Ordinal 4 watches for the home swipe: at least 72 dp to the right of
                            // the press and within 48 dp vertically, which is 216 px and 144 px at
                            // density 3. Leftward motion never triggers it, and homeSwipeDone limits
                            // moveTaskToBack to once per press.
                            case 4: {
                                // The tracker is cleared so no mouse motion continues during the
                                // home swipe.
                                touchTracker.reset();
                                float thrsX = presenter.getActivity().getResources().getDisplayMetrics().density * 72.0f;
                                float thrsY = presenter.getActivity().getResources().getDisplayMetrics().density * 48.0f;
                                switch (motionEvent.getActionMasked()) {
                                    case 0:
                                        presenter.touchStartX = motionEvent.getX();
                                        presenter.touchStartY = motionEvent.getY();
                                        presenter.homeSwipeDone = false;
                                        break;
                                    case 1:
                                    case 3:
                                        presenter.homeSwipeDone = false;
                                        break;
                                    case 2: {
                                        float dx = motionEvent.getX() - presenter.touchStartX;
                                        float dy = motionEvent.getY() - presenter.touchStartY;
                                        // dx must be positive and large, and dy small in either
                                        // direction.
                                        if (!presenter.homeSwipeDone && dx >= thrsX && Math.abs(dy) <= thrsY) {
                                            presenter.homeSwipeDone = true;
                                            presenter.getActivity().moveTaskToBack(true);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                handled2 = true;
                                break;
                            }
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                        // Clearing the mode at the end of a gesture makes the next ACTION_DOWN
                        // choose it again.
                        if (motionEvent.getActionMasked() == 1 || motionEvent.getActionMasked() == 3) {
                            presenter.inputMode = null;
                        }
                        handled = handled2;
                    }
                    // Without the overlay panel shown, the result is returned at once.
                    if (!debugVisible) {
                        return handled;
                    }
                    StreamPresenter.warnUnknownCode(motionEvent.getActionMasked());
                    motionEvent.getX();
                    motionEvent.getY();
                    Object modeName = presenter.inputMode;
                    (modeName == null ? "none" : modeName).toString();
                }
                presenter.getV().getBinding().configLayout.getVisibility();
                SettingsCache.Companion.current().getInputMode();
                // Reached only with the overlay panel visible; the result computed above is
                // returned unchanged.
                return handled;
            }
        }
    }

    /**
     * The listener must have the type its variant expects, or the cast in onTouch throws
     * ClassCastException on the first touch.
     */
    public KeyboardTouchListener(View.OnClickListener onClickListener, int i) {
        this.variant = i;
        this.listener = onClickListener;
    }
}
