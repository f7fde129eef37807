/*
 * Turns touch input on the stream view into remote mouse actions and client-side zoom and pan.
 * onTouchEvent feeds each event to a gesture tracker and, for two-finger pinches, to a
 * ScaleGestureDetector whose listener updates scale and sends it to the stream controller.
 * Single-finger moves either move a local cursor overlay and report its normalized position, or
 * send relative mouse deltas. A held finger starts a drag with a press and a one-shot animation,
 * short lifts become clicks, and each lift or cancel pulls pan back into bounds and clears
 * per-gesture state; scrollBy, updateBounds and the touch handler share the pan and offset fields.
 */
package app.touch;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralrorel.R;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import app.keyboard.layout.KeyboardLayoutHelper;
import display.ObserverRegistry;
import app.screen.ScreenMetrics;
import app.screen.ToastUtil;
import settings.SettingsCache;
import app.ui.binding.StreamLayoutBinding;

import java.lang.ref.SoftReference;

public final class ZoomPanController implements StreamSession {


    /**
     * Largest per-event movement in pixels on either axis; a 45 px finger jump is treated as 30.
     */
    private static final int MAX_STEP = 30;
    /**
     * Selects the single-finger move path: true drives the local cursor overlay and sends absolute
     * positions, false sends relative mouse deltas.
     */
    public static boolean smoothPan = true;
    public final StreamLayoutBinding ui;
    public final ScaleGestureDetector scaleDetector;
    public final Handler handler = new Handler();
    public final KeyboardUtils overlayController;
    public int viewWidth, viewHeight;
    /**
     * scale is the zoom factor kept within minScale and maxScale; lastX and lastY hold the
     * previous event position, with both at 0 meaning no previous point, and downY holds the
     * previous Y used for two-finger scroll deltas.
     */
    public float scale = 1.0f,
            lastX = 0, lastY = 0, downY = 0;
    /**
     * zoomStep only multiplies scroll distances in scrollBy; pinch zoom uses the detector's factor
     * instead.
     */
    public final float zoomStep = 1.2f,
            maxScale = 3.0f,
            minScale = 1.0f;
    /**
     * panX and panY are the accumulated pan in pixels, limited to plus or minus maxOffsetX and
     * maxOffsetY; each edge offset is how far the zoomed image can still pan toward that side, so
     * after updateBounds leftOffset plus rightOffset equals twice maxOffsetX.
     */
    public int panX = 0, panY = 0,
            maxOffsetX = 0, maxOffsetY = 0,
            leftOffset =0, rightOffset =0, topOffset =0, bottomOffset = 0;
    /**
     * Per-gesture counters zeroed on lift or cancel: tapCount counts near-still moves, moveCount
     * counts real single-finger and two-finger moves.
     */
    public int tapCount, moveCount ;
    /**
     * Per-gesture flags cleared at the end of every gesture: dragging once the long press fires,
     * multiTouch once a second pointer goes down or up, zoomed after a pinch changes scale,
     * scaling while a two-finger scroll is active.
     */
    public boolean  dragging , multiTouch ,zoomed, scaling ;
    /**
     * Soft reference to the effect layer that hosts the drag animation; the long-press runnable
     * skips the animation once it has been cleared.
     */
    public final SoftReference<ViewGroup> parentRef;
    /**
     * Posted 300 ms after a touch down and removed by movement, extra fingers or a lift; when it
     * runs it marks a drag, sends button code 1, and plays a one-shot drag animation centred on
     * the last touch point.
     */
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            sendMouseEvent(0, 0, 0, 1);
            float tx = lastX;
            float ty = lastY;
            // AnimationDrawable logic
            if (parentRef != null && parentRef.get() != null) {
                // The square is centred by subtracting half its size from the touch point, e.g. a
                // 396 px size at x 500 gives a left margin of 302.
                int sizePx = ScreenMetrics.Helper.dpToPx(132f);
                ViewGroup parent = parentRef.get();
                Context context = parent.getContext();
                ImageView gifView = new ImageView(context);
                gifView.setAlpha(0.65f);
                gifView.setImageResource(R.drawable.ic_dragger_list);
                // Removes any earlier animation view so only one drag animation is on screen at a
                // time.
                parent.removeAllViews();
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(sizePx, sizePx);
                params.leftMargin = (int) (tx - sizePx / 2);
                params.topMargin = (int) (ty - sizePx / 2);
                parent.addView(gifView, params);
                // Play animation once
                AnimationDrawable animDrawable = (AnimationDrawable) gifView.getDrawable();
                animDrawable.setOneShot(true);
                animDrawable.start();
                // Calculate total duration
                int frames = animDrawable.getNumberOfFrames();
                int duration = 0;
                for (int j = 0; j < frames; j++) {
                    duration += animDrawable.getDuration(j);
                }
                // Stop after animation finishes
                gifView.postDelayed(new AnimationStopper(gifView), duration);
            }
        }
    };
    /**
     * Zeroes the stored positions 88 ms after a gesture ends; a zero pair makes the next move
     * event skip its delta and only record its position.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            lastX = 0f;
            lastY = 0f;
            downY = 0;
        }
    };

    /**
     * Uses the screen size as the first viewport, wires the scale detector and tracker, sends the
     * stream controller an option, a scale of 1 and zero pan, registers with the observer
     * registry, and starts the cursor overlay centred with its position reported as 0.5, 0.5.
     */
    public ZoomPanController(StreamLayoutBinding ui) {
        this.overlayController = ServiceRegistry.inst.keyboardUtils;
        this.ui=ui;
        viewWidth = ScreenMetrics.Helper.getScreenWidth(ui.rootView.getContext());
        viewHeight = ScreenMetrics.Helper.getScreenHeight(ui.rootView.getContext());

        parentRef = new SoftReference<>(ui.effectLayer);

        scaleDetector = new ScaleGestureDetector(ui.rootView.getContext(), new ZoomListener());
        touchHelper = new GestureTracker(ui.rootView.getContext());

        StreamController.getInstance().sendOption(4100, 2);
        StreamController.getInstance().sendAxisValue(1.0f);
        StreamController.getInstance().sendMouseMove(0, 0);
        ObserverRegistry.instance.register(this);

        ui.scaleRecoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetZoom();
            }
        });
        // Height stays the screen height; only the width is replaced by the stream view's laid-out
        // value.
        ui.rootView.post(new Runnable() {
            @Override
            public void run() {
                // Capture the real viewport width once laid out
                int width = ui.streamView.getWidth();
                setScreenSize(width, viewHeight);
            }
        });

        ui.virtualMouseLayout.setVisibility(View.GONE);
        ui.mouseBallLayout.setVisibility(View.GONE);
        ui.streamView.setTranslationY(0);
        ui.streamView.setTranslationX(0);
        ui.cursorView.setTranslationX((float) viewWidth / 2);
        ui.cursorView.setTranslationY((float) viewHeight / 2);
        overlayController.sendMousePosition(0.5f, 0.5f);

    }

    @Override
    public void setScreenSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Returns to scale 1 with no pan, sends both values to the stream controller, and recomputes
     * bounds, which makes every offset 0 at scale 1.
     */
    @Override
    public void resetZoom(){
        scale = 1.0f;
        panX = 0;
        panY = 0;
        if (touchHelper != null) {
            touchHelper.reset();
        }
        StreamController.getInstance().sendAxisValue(scale);
        StreamController.getInstance().sendMouseMove(0, 0);
        updateBounds();
        ui.scaleRecoverButton.setVisibility(View.GONE);
    }

    /**
     * Pans by dx and dy times zoomStep, truncated to int, moving the edge offsets in step; if the
     * pan passes its bound on an axis, only the distance left to that bound is applied and the
     * rest is dropped. The remaining step is sent as a mouse move. Example: maxOffsetX 100, panX
     * 90 and dx 20 give a step of 24 and panX 114, so the step is cut to 10 and panX ends at 100.
     */
    public void scrollBy(float dx, float dy) {
        int maxPanX = maxOffsetX;
        int maxPanY = maxOffsetY;
        int adjustedDX = (int) (dx * zoomStep);
        int adjustedDY = (int) (dy * zoomStep);

// Update pan and offset
        panX += adjustedDX;
        panY += adjustedDY;
        leftOffset -= adjustedDX;
        rightOffset += adjustedDX;
        topOffset -= adjustedDY;
        bottomOffset += adjustedDY;
// Clamp pan to bounds and correct overflow in x
        if (panX < -maxPanX) {
            // The overflowing step is undone first, then only the distance to -maxPanX is applied,
            // keeping both offsets in step with panX.
            panX -= adjustedDX;
            leftOffset += adjustedDX;
            rightOffset -= adjustedDX;
            adjustedDX = -maxPanX - panX;
            panX += adjustedDX;
            leftOffset -= adjustedDX;
            rightOffset += adjustedDX;
        } else if (panX > maxPanX) {
            int tempPanX = panX - adjustedDX;
            int tempLeft = leftOffset + adjustedDX;
            int tempRight = rightOffset - adjustedDX;

// How much can we correct?
            adjustedDX = maxPanX - tempPanX;
            panX = tempPanX + adjustedDX;
            leftOffset = tempLeft - adjustedDX;
            rightOffset = tempRight + adjustedDX;
        }

// Clamp pan to bounds and correct overflow in y
        if (panY < -maxPanY) {
            panY -= adjustedDY;
            topOffset += adjustedDY;
            bottomOffset -= adjustedDY;
            adjustedDY = -maxPanY - panY;
            panY += adjustedDY;
            topOffset -= adjustedDY;
            bottomOffset += adjustedDY;
        } else if (panY > maxPanY) {
            int tempPanY = panY - adjustedDY;
            int tempTop = topOffset + adjustedDY;
            int tempBottom = bottomOffset - adjustedDY;

// How much can we correct?
            adjustedDY = maxPanY - tempPanY;
            panY = tempPanY + adjustedDY;
            topOffset = tempTop - adjustedDY;
            bottomOffset = tempBottom + adjustedDY;
        }

// If there's any leftover movement, send it
        if (adjustedDX != 0 || adjustedDY != 0) {
            StreamController.getInstance().sendMouseMove(adjustedDX, adjustedDY);
        }
    }

    public final GestureTracker touchHelper;
    /**
     * Max pan per axis is half the extra size the zoom adds: width 1000 at scale 1.5 gives (1500 -
     * 1000) / 2 = 250. Each edge offset is that margin minus or plus the current pan, so a
     * negative offset means the pan has passed that edge.
     */
    public void updateBounds() {
        maxOffsetX = (int) ((((viewWidth * scale) - viewWidth) / 2) );
        maxOffsetY = (int) ((((viewHeight * scale)- viewHeight ) / 2) );
        leftOffset = maxOffsetX - panX;
        rightOffset = maxOffsetX + panX;
        topOffset = maxOffsetY - panY;
        bottomOffset = maxOffsetY + panY;
    }

    /**
     * Static, so the long-press hint toast appears at most once across all controller instances.
     */
    public static boolean hintShown;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A layout that disables zoom bypasses the tracker and keeps touchMode at 1, so two-finger
        // moves are then neither pinch nor scroll.
        KeyboardBean currentLayout = KeyboardLayoutHelper.getLayoutBean(ui.configLayout);
        // Handle pinch-to-zoom
        int touchMode=1;
        if (currentLayout == null || !currentLayout.isDisableZoom())  {
            touchMode = touchHelper.track(event);

            // The scale detector only sees multi-pointer events that the tracker classifies as
            // mode 2, and onScale checks the same mode again.
            if (event.getPointerCount() > 1 && touchMode == 2) {
                scaleDetector.onTouchEvent(event);
            }
        } else {
            if (touchHelper != null)
                touchHelper.reset();
        }

        float currentX = event.getX();
        float currentY = event.getY();
        boolean consumed = false;
        final int act = event.getActionMasked();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                // While the mouse help is showing, events go unconsumed, no long press is armed
                // and the stored positions are not updated.
                if (SettingsCache.mouseHelpShown) return false;
                if (!hintShown) {
                    View view = ui.rootView;
                    if (view != null) {
                        hintShown = true;
                        ToastUtil.ToastHelper.showToast(view.getContext().getString(R.string.touch_long_press_drag_hint));
                    }
                }
                // Arms the long press; a later real move, an extra pointer or a lift removes it
                // before 300 ms pass.
                handler.postDelayed(longPressRunnable, 300);
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (SettingsCache.mouseHelpShown) return false;
                int cnt = event.getPointerCount();
                if (cnt == 1) {
                    // Once any second pointer has touched, one-finger moves are ignored until the
                    // gesture ends.
                    if (!multiTouch) {
                        // If movement is negligible, treat it as a tap

                        if (Math.abs(currentX - lastX) < 1 && Math.abs(currentY - lastY) < 1) {
                            // Under 1 px on both axes only counts toward tapCount and leaves the
                            // long press armed.
                            tapCount++;
                            // Otherwise, it's a drag
                        } else {
                            if (smoothPan) {
                                // Skips the delta when both stored positions are 0, as after
                                // resetRunnable, or when the position has not changed.
                                if ((lastX != 0 || lastY != 0) && (lastX != currentX || lastY != currentY)) {
                                    int deltaX = Math.round(currentX - lastX);
                                    int deltaY = Math.round(currentY - lastY);
                                    // Gain scales the clamped delta by 1.15 times the UI scale,
                                    // e.g. a 20 px move at uiScale 1 moves the cursor 23 px.
                                    float gain = 1.15f * SettingsCache.uiScale;
                                    deltaX = (deltaX > MAX_STEP) ? MAX_STEP : (deltaX < -MAX_STEP) ? -MAX_STEP : deltaX;
                                    deltaY = (deltaY > MAX_STEP) ? MAX_STEP : (deltaY < -MAX_STEP) ? -MAX_STEP : deltaY;
                                    float x = ui.cursorView.getTranslationX();
                                    float y = ui.cursorView.getTranslationY();
                                    // A cursor already outside the viewport is snapped back to the
                                    // edge and that axis's delta is dropped for this event.
                                    if (x > viewWidth) {
                                        ui.cursorView.setTranslationX(viewWidth);
                                        deltaX = 0;
                                    } else if (x < 0) {
                                        ui.cursorView.setTranslationX(0);
                                        deltaX = 0;
                                    }
                                    if (y > viewHeight) {
                                        ui.cursorView.setTranslationY(viewHeight);
                                        deltaY = 0;
                                    } else if (y < 0) {
                                        ui.cursorView.setTranslationY(0);
                                        deltaY = 0;
                                    }
                                    // At zoom above 1, a cursor in the left or right edge band
                                    // moving outward pans the view the opposite way by delta times
                                    // scale, and the cursor itself moves only within 10 px of a
                                    // pan limit. Both bands are 10 percent of viewHeight wide.
                                    if (scale > 1.0f && (x < viewHeight * 0.1f && deltaX < 0 || x > viewWidth - viewHeight * 0.1f && deltaX > 0)) {
                                        scrollBy(-deltaX * scale, 0);
                                        if (leftOffset < 10 || rightOffset < 10) {
                                            ui.cursorView.setTranslationX(ui.cursorView.getTranslationX() + deltaX * gain);
                                        }
                                    } else if (scale > 1.0f && (y < viewHeight * 0.1f && deltaY < 0 || y > viewHeight * .9f && deltaY > 0)) {
                                        // Same edge panning vertically, with bands in the top and
                                        // bottom 10 percent of the height; horizontal edge panning
                                        // wins when both apply.
                                        scrollBy(0, -deltaY * scale);
                                        if (topOffset < 10 || bottomOffset < 10) {
                                            if (y < viewHeight) {
                                                ui.cursorView.setTranslationY(ui.cursorView.getTranslationY() + deltaY * gain);
                                            }
                                        }
                                    } else {
                                        ui.cursorView.setTranslationX(ui.cursorView.getTranslationX() + deltaX * gain);
                                        ui.cursorView.setTranslationY(ui.cursorView.getTranslationY() + deltaY * gain);
                                    }
                                    // Adds the hidden left and top margins, then divides by the
                                    // zoomed size: width 1000, scale 2, leftOffset 500 and cursor
                                    // x 250 give (250 + 500) / 2000 = 0.375.
                                    x = ui.cursorView.getTranslationX();
                                    y = ui.cursorView.getTranslationY();
                                    x += leftOffset;
                                    y += topOffset;
                                    float leftStickX = x / (viewWidth * scale);
                                    float leftStickY = y / (viewHeight * scale);
                                    overlayController.sendMousePosition(leftStickX, leftStickY);
                                }
                                    lastX = currentX;
                                    lastY = currentY;
                            } else {
                                // Relative mode sends the clamped, gained delta as a mouse move
                                // and leaves the local cursor untouched.
                                if ((lastX != 0 || lastY != 0) && (lastX != currentX || lastY != currentY)) {
                                    int deltaX = Math.round(currentX - lastX);
                                    int deltaY = Math.round(currentY - lastY);
                                    float gain = 1.15f * SettingsCache.uiScale;
                                    deltaX = (deltaX > MAX_STEP) ? MAX_STEP : (deltaX < -MAX_STEP) ? -MAX_STEP : deltaX;
                                    deltaY = (deltaY > MAX_STEP) ? MAX_STEP : (deltaY < -MAX_STEP) ? -MAX_STEP : deltaY;
                                    sendMouseEvent((int) (deltaX * gain), (int) (deltaY * gain), 0, 0);
                                }
                                lastX = currentX;
                                lastY = currentY;
                            }
                            // Cancel long-press if the finger moves
                            handler.removeCallbacks(longPressRunnable);
                            moveCount++;
                        }
                    }
                } else if (cnt == 2) {
                    // Two fingers cancel the long press. Mode 2 is a pinch and turns scrolling
                    // off; mode 3 is a scroll whose Y change since the previous event is sent
                    // doubled as a wheel value, e.g. 6 px down gives 12.
                    handler.removeCallbacks(longPressRunnable);
                    if (touchMode == 2) {
                        scaling = false;
                    } else {
                        scaling = touchMode == 3;
                        // Dispatch wheel event only if scroll gesture is detected
                        if (scaling && currentY != downY) {
                            int deltaY = Math.round(currentY - downY);
                            if (deltaY != 0) {
                                sendMouseEvent(0, 0, deltaY * 2, 0);
                                scaling = true;
                            }
                        }
                    }
                    moveCount++;
                }
                if (event.getPointerCount() == 1) {
                    // Re-arm the long-press while the finger stays still
                    if (moveCount == 0 && tapCount <= 1) {
                        handler.removeCallbacks(longPressRunnable);
                        handler.postDelayed(longPressRunnable, 300);
                    }
                    // Compared after the drag paths have stored the current X, so a handled drag
                    // counts as consumed, while a near-still or ignored move is consumed only if X
                    // is exactly unchanged.
                    consumed = lastX == currentX;
                } else {
                    consumed = false;
                }
                break;

            // Any pointer going down or up cancels the long press and marks the gesture
            // multi-touch until the final lift.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                handler.removeCallbacks(longPressRunnable);
                multiTouch = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int fallbackDelay = 16; // ~1 frame @ 60Hz

                // A lift after fewer than 10 move events with no scroll, zoom or long-press drag
                // counts as a click; a cancel never does. Multi-finger taps use the 3/4 code pair
                // and single taps use 1/2, and inputSuspended swaps the pairs.
                if (act == MotionEvent.ACTION_UP && moveCount < 10 && !scaling && !zoomed && !dragging) {
                    // Inject the press of the appropriate button
                    if (multiTouch) {
                        // multi-finger tap
                        sendMouseEvent(0, 0, 0, SettingsCache.inputSuspended ? 1 : 3);
                        // The matching second code of the pair follows 16 ms after the first.
                        handler.postDelayed(() -> {
                            int upCode = SettingsCache.inputSuspended ? 2 : 4;
                            sendMouseEvent(0, 0, 0, upCode);
                        }, fallbackDelay);
                    } else {
                        // single-finger tap
                        sendMouseEvent(0, 0, 0, SettingsCache.inputSuspended ? 3 : 1);
                        handler.postDelayed(() -> {
                            int upCode = SettingsCache.inputSuspended ? 4 : 2;
                            sendMouseEvent(0, 0, 0, upCode);
                        }, fallbackDelay);
                    }
                }

                // Release any drag press
                if (dragging) {
                    sendMouseEvent(0, 0, 0, 2);
                }

                // Bounds are recomputed from the final scale and pan, and any side with a negative
                // offset is pulled back to its limit, with the correction also sent as a mouse
                // move; e.g. leftOffset -15 sends a move of -15 and lowers panX by 15.
                updateBounds();

// Left overflow
                if (leftOffset < 0) {
                    StreamController.getInstance().sendMouseMove(leftOffset, 0);
                    panX += leftOffset; // leftOffset is negative
                    leftOffset = 0;
                }
// Right overflow
                else if (rightOffset < 0) {
                    StreamController.getInstance().sendMouseMove(-rightOffset, 0);
                    panX -= rightOffset;
                    rightOffset = 0;
                }

// Top overflow
                if (topOffset < 0) {
                    StreamController.getInstance().sendMouseMove(0, topOffset);
                    panY += topOffset; // topOffset is negative
                    topOffset = 0;
                }
// Bottom overflow
                else if (bottomOffset < 0) {
                    StreamController.getInstance().sendMouseMove(0, -bottomOffset);
                    panY -= bottomOffset;
                    bottomOffset = 0;
                }

                // Reset everything for the next gesture
                multiTouch = dragging = zoomed = scaling = consumed = false;
                // Flags, tracker and counters must be cleared here or the next gesture would start
                // as multi-touch, zoomed or dragging, and its lift would not count as a click.
                if (touchHelper != null) touchHelper.reset();
                tapCount = moveCount = 0;
                handler.removeCallbacks(longPressRunnable);
                handler.removeCallbacks(resetRunnable);
                handler.postDelayed(resetRunnable, 88);
                break;
        }
        // Every event that reaches this point stores its position; downY keeps this Y as the base
        // for the next two-finger scroll delta.
        lastX = currentX;
        lastY = currentY;
        downY = currentY;
        return consumed;
    }

    /**
     * Generic button/move/scroll dispatch.
     */
    public void sendMouseEvent(int x, int y, int scroll, int button) {
        // The last argument is a button code, used in this class in pairs, 1 then 2 or 3 then 4,
        // sent first and last in each click or drag.
        overlayController.sendMouseEvent(x, y, scroll, button);
    }

    /**
     * Applies pinch zoom only when no two-finger scroll is active and the tracker reports a pinch;
     * the factor multiplies into scale, clamped to 1..3, e.g. 2.5 times 1.4 gives 3.0.
     */
    public final class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (scaling)
                return true;
            if (touchHelper.gestureType != 2) return true;

            // Apply zoom
            scale *= detector.getScaleFactor();
            scale = Math.min(scale, maxScale);
            scale = Math.max(scale, minScale);
            zoomed = true;

            // Reset pan on zoom-out
            if (scale == 1.0f) {
                // Back at scale 1 the pan on both axes is cleared; bounds and edge offsets are
                // only recomputed by updateBounds at the next lift.
                StreamController.getInstance().sendMouseMove(0, 0);
                panX = 0;
                panY = 0;
            }

            StreamController.getInstance().sendAxisValue(scale);
            return true;
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Hides both virtual mouse layouts and zeroes the stream view's translation whatever
     * resetPosition holds.
     */
    @Override
    public void resetLayout(boolean resetPosition) {
        ui.virtualMouseLayout.setVisibility(View.GONE);
        ui.mouseBallLayout.setVisibility(View.GONE);
        ui.streamView.setTranslationY(0);
        ui.streamView.setTranslationX(0);

    }

    @Override
    public void release() {

    }

}
