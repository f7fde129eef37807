package app.touch;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralrorel.common.bean.h5.StreamParamData;
import com.ralrorel.stream.StreamController;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.touch.DraggableFrameLayout;
import com.ralrorel.R;

import settings.SettingsCache;
import display.ObserverRegistry;
import app.action.DispatchRunnable;
import app.web.WebBridge;
import app.screen.ScreenMetrics;
import app.screen.ToastUtil;
import app.ui.binding.StreamLayoutBinding;
import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;
import app.keyboard.layout.KeyboardLayoutHelper;

import java.lang.ref.SoftReference;

/**
 * Virtual mouse overlay and touch-to-mouse input for the stream view, including pinch zoom and panning.
 */
public final class VirtualMouseController implements View.OnClickListener, View.OnTouchListener, StreamSession {

    public final StreamLayoutBinding binding;
    /**
     * Soft reference to the effect layer; the tap and drag animations are added to this layer and
     * are skipped once the reference has been cleared.
     */
    public final SoftReference<ViewGroup> rootRef;
    /**
     * Classifies each stream touch into a gesture type; onTouchEvent and ScaleListener treat type
     * 2 as a pinch and type 3 as a two-finger scroll.
     */
    public final GestureTracker gestures;
    public final KeyboardUtils stream;
    /**
     * Receives events only when more than one pointer is down and the tracker reports type 2, so
     * scroll gestures never change the zoom.
     */
    public final ScaleGestureDetector scaleDetector;

    /**
     * enabled follows the overlay setting; active is true exactly when mode is not 0, and the
     * overlay handlers require both to be true.
     */
    public boolean enabled;
    public boolean active;

    /**
     * Position of the previous onTouchEvent event in view coordinates; (0, 0) doubles as "no
     * previous position", so the move and pan code skips that case.
     */
    public float previousX = 0.0f;
    public float previousY = 0.0f;
    /**
     * Last tap position and the time of the last tap that moved the cursor, used to keep quick
     * repeated taps from moving the cursor again.
     */
    public float lastTapX = 0.0f;
    public float lastTapY = 0.0f;
    public long lastClickTime = 0;
    /**
     * Per-axis pixel distance: a tap counts as a repeat only when both |dx| and |dy| to the last
     * tap are below 80.
     */
    public final int clickRadius = 80;
    /**
     * Zoom factor kept between minScale and maxScale (1 to 3) by ScaleListener.
     */
    public float scale = 1.0f;
    /**
     * Pan offset of the zoomed content in pixels; panBy keeps it within plus or minus
     * maxOffsetX/maxOffsetY.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Pixels still available for panning in each direction. recalcRoom sets left = maxOffsetX -
     * offsetX and right = maxOffsetX + offsetX; for example width 1000 at scale 2 gives maxOffsetX
     * 500, and offsetX 100 then leaves 400 to the left and 600 to the right.
     */
    public int scrollLeftRoom;
    public int scrollRightRoom;
    public int scrollUpRoom;
    public int scrollDownRoom;
    public final float maxScale = 3.0f;
    public final float minScale = 1.0f;
    /**
     * Multiplier on one-finger pan deltas: a 10 px finger move pans 12 px.
     */
    public final float panGain = 1.2f;
    public int maxOffsetX;
    public int maxOffsetY;
    /**
     * A no-argument Handler binds to the looper of the constructing thread; it runs longPressTask
     * and the delayed release runnables after taps.
     */
    public final Handler handler = new Handler();
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * longPressed marks a gesture where longPressTask has pressed button code 1;
     * longPressHintShown is static, so the hint toast appears once per process.
     */
    public boolean longPressed = false;
    public static boolean longPressHintShown;
    /**
     * Previous position for relative-motion mode, reset to (0, 0) on every lift.
     */
    public float prevX, prevY;
    /**
     * Per-gesture flags; any of multiTouch (on the lift path), scaled, moved or scrolling blocks
     * the tap click when the finger lifts.
     */
    public boolean multiTouch = false;
    public boolean scrolling = false;
    public boolean scaled;
    public boolean moved;
    public int moveCount;
    public int stillCount;
    public float lastTouchY;

    /**
     * 0 shows only the ball, 1 shows the panel with pointer controls, 2 shows the panel with wheel
     * controls; setMode applies the change.
     */
    public int mode = 0;
    /**
     * View and press code of the control being held; endTouch reads pressedButton to choose the
     * release code it sends.
     */
    public View pressedView;
    public int pressedButton = 0;
    /**
     * Static switch: when false, one-finger moves on the stream send relative mouse deltas instead
     * of only panning.
     */
    public static boolean relativeTouch = true;
    /**
     * NaN means "no previous position" for the wheel buttons and the scroll strip.
     */
    public float lastX = Float.NaN;
    public float lastY = Float.NaN;
    public float lastScrollY = Float.NaN;

    /**
     * Pending tap state cleared by resetPendingTap.
     */
    public float pendingX = Float.NaN;
    public float pendingY = Float.NaN;
    public int ballStartLeft;
    public int ballStartTop;
    public boolean ballDragging;
    /**
     * Once true, placeDefault does nothing, so the ball keeps the place the user dragged it to.
     */
    public boolean positioned;
    /**
     * Per-drag snapshot filled by beginDrag and cleared by resetDrag; a NaN downRawX or downRawY
     * means no drag is in progress.
     */
    public float downRawX = Float.NaN;
    public float downRawY = Float.NaN;
    public int startLeft;
    public int startTop;
    public float baseOffsetX;
    public float baseOffsetY;
    public float rangeX;
    public float rangeY;
    public float remainY;
    public float slackX;
    public float slackY;
    public int startScrollLeftRoom;
    public int startScrollUpRoom;
    public int startOffsetX;
    public int startOffsetY;
    public int startScrollRightRoom;
    public int startScrollDownRoom;
    public boolean dragStarted;

    /**
     * Reads the screen size, creates the gesture tracker, reports scale 1 with a zero pan,
     * registers with the observer registry, hides the overlay, wires every control to this object
     * or to an OverlayTouchListener with its own index, and finally applies the enabled setting.
     */
    public VirtualMouseController(StreamLayoutBinding layout) {
        stream = ServiceRegistry.Companion.getInstance().keyboardUtils;
        this.binding = layout;
        screenWidth = ScreenMetrics.Helper.getScreenWidth(layout.rootView.getContext());
        screenHeight = ScreenMetrics.Helper.getScreenHeight(layout.rootView.getContext());
        rootRef = new SoftReference<>(layout.effectLayer);
        gestures = new GestureTracker(layout.rootView.getContext());
        // Reports the starting zoom of 1 and a zero pan movement so the remote side starts from
        // the same state as the fields.
        StreamController.getInstance().sendAxisValue(scale);
        StreamController.getInstance().sendMouseMove(0, 0);

        ObserverRegistry.instance.register(this);

        binding.scaleRecoverButton.setVisibility(View.GONE);

        DraggableFrameLayout containerLayout = binding.virtualMouseLayout;
        containerLayout.setVisibility(View.GONE);
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        mouseBallLayout.setVisibility(View.GONE);

        binding.setClickListener(this);
        binding.leftClickButton.setOnTouchListener(this);
        binding.rightClickButton.setOnTouchListener(this);
        binding.moveBackground.setOnTouchListener(this);
        binding.scrollBackground.setOnTouchListener(this);
        binding.wheelUpButton.setOnTouchListener(this);
        binding.wheelDownButton.setOnTouchListener(this);
        binding.wheelLeftButton.setOnTouchListener(this);
        binding.wheelRightButton.setOnTouchListener(this);

        View wheelCenter = binding.wheelCenterButton;
        wheelCenter.setOnClickListener(this);
        // Each overlay view gets its own listener index from 0 to 8; the wheel center button also
        // keeps this object as its click listener.
        binding.mouseBall.setOnTouchListener(new OverlayTouchListener(this, 0));
        binding.mousePanel.setOnTouchListener(new OverlayTouchListener(this, 1));
        binding.dragFrame.setOnTouchListener(new OverlayTouchListener(this, 2));
        binding.mouseModeControls.setOnTouchListener(new OverlayTouchListener(this, 3));
        binding.dragHandle.setOnTouchListener(new OverlayTouchListener(this, 4));
        binding.pointerModeControls.setOnTouchListener(new OverlayTouchListener(this, 5));
        binding.mouseIv.setOnTouchListener(new OverlayTouchListener(this, 6));
        binding.closeIv.setOnTouchListener(new OverlayTouchListener(this, 7));
        wheelCenter.setOnTouchListener(new OverlayTouchListener(this, 8));

        containerLayout.setDraggableChildIds();
        // These controls handle their own touches in onTouch, so they are listed apart from the
        // draggable children of the panel container.
        containerLayout.setNonDraggableChildIds(
                R.id.left_click_button,
                R.id.right_click_button,
                R.id.middle_click_button,
                R.id.virtual_mouse_move_bg,
                R.id.virtual_mouse_scroll_bg,
                R.id.close_virtual_mouse_button,
                R.id.virtual_mouse_wheel_up,
                R.id.virtual_mouse_wheel_down,
                R.id.virtual_mouse_wheel_left,
                R.id.virtual_mouse_wheel_right,
                R.id.virtual_mouse_wheel_center_button
        );

        mouseBallLayout.setDraggableChildIds();

        // The overlay is enabled only when its setting is on and the input mode is not 1002.
        setEnabled(SettingsCache.touchVirtualMouseEnabled && SettingsCache.settings.getInputMode() != 1002);

        // Built last because the field is final and nothing before this line reads it.
        scaleDetector = new ScaleGestureDetector(layout.rootView.getContext(), new ScaleListener());
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        resetTranslation();
        DraggableFrameLayout containerLayout = binding.virtualMouseLayout;
        containerLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        mouseBallLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) {
            bringOverlayToFront();
        }
        setMode(0);
    }

    @Override
    public void setScreenSize(int w, int h) {
        this.screenWidth = w;
        this.screenHeight = h;
    }

    @Override
    public void cancel() {
        resetTranslation();
    }

    /**
     * Calls endTouch first so a held button is released before the stream view is moved back to
     * zero translation.
     */
    public void resetTranslation() {
        endTouch();
        translateX = 0;
        translateY = 0;
        binding.streamView.setTranslationX(0);
        binding.streamView.setTranslationY(0);
    }

    /**
     * Asks every ancestor, not only the direct parent, to stop intercepting, so a scrolling or
     * dragging container above cannot take over the gesture mid-drag.
     */
    public static void disallowParentIntercept(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
            parent = parent.getParent();
        }
    }

    // Drags the cursor from an overlay control; a touch that never passed the touch slop counts as a click.
    public static boolean onPanelTouch(VirtualMouseController controller, View v, MotionEvent event) {
        // With the overlay off or in mode 0 any half-finished touch is ended and the event is
        // passed on.
        if (!(controller.enabled && controller.active)) {
            controller.endTouch();
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controller.beginTouch(event.getRawX(), event.getRawY(), 0, v);
                controller.beginDrag(event.getRawX(), event.getRawY());
                disallowParentIntercept(v);
                return true;
            case MotionEvent.ACTION_MOVE:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Moves within the system touch slop of the DOWN point are ignored, so small
                // jitter does not move the cursor before a click.
                boolean hasDrag = !Float.isNaN(controller.downRawX) && !Float.isNaN(controller.downRawY);
                if (hasDrag) {
                    float dx = rawX - controller.downRawX;
                    float dy = rawY - controller.downRawY;
                    float slop = ViewConfiguration.get(controller.binding.rootView.getContext()).getScaledTouchSlop();
                    hasDrag = Math.abs(dx) > slop || Math.abs(dy) > slop;
                }
                if (hasDrag) {
                    int[] target = controller.computeDragTarget(event.getRawX(), event.getRawY());
                    controller.sendAbsoluteMove(target[0], target[1]);
                    logViewId(v);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Read before endTouch, because endTouch calls resetDrag, which clears
                // dragStarted.
                boolean clicked = !controller.dragStarted;
                controller.endTouch();
                if (clicked) {
                    v.performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                controller.endTouch();
                return true;
            default:
                return false;
        }
    }

    // Drags the mouse panel itself; on release the ball is placed where the panel ended up.
    public static boolean onControlTouch(VirtualMouseController controller, View v, MotionEvent event) {
        if (!(controller.enabled && controller.active)) {
            controller.resetDrag();
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                controller.beginDrag(event.getRawX(), event.getRawY());
                disallowParentIntercept(v);
                logViewId(v);
                return true;
            case MotionEvent.ACTION_MOVE:
                int[] target = controller.computeDragTarget(event.getRawX(), event.getRawY());
                controller.sendAbsoluteMove(target[0], target[1]);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                logViewId(v);
                View panel = controller.binding.mousePanel;
                // On lift the ball jumps to the panel's final corner, translated into the ball
                // layout's coordinates by syncCursorPosition.
                controller.syncCursorPosition(panel.getLeft(), panel.getTop());
                controller.resetDrag();
                return true;
            default:
                return false;
        }
    }

    public static void logViewId(View view) {
        if (view == null) return;
        try {
            String name = view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            String id = String.valueOf(view.getId());
        }
    }

    /**
     * Records where the finger and the panel start and how much room lies ahead. slackX works out
     * to rawX minus the panel's on-screen left: for rawX 900, startLeft 850 and no translation,
     * slackX is 50 and rangeX on a 1920 px screen is 1020, the distance from the finger to the
     * right edge.
     */
    public void beginDrag(float rawX, float rawY) {
        downRawX = rawX;
        downRawY = rawY;
        startLeft = binding.mousePanel.getLeft();
        startTop = binding.mousePanel.getTop();
        // translateX holds the stream view's negative shift, so negating it gives the panel's
        // extra on-screen offset at drag start.
        baseOffsetX = -translateX;
        baseOffsetY = -translateY;
        float startScreenX = startLeft + baseOffsetX;
        View container = binding.virtualMouseLayout;
        int maxMoveX = Math.max(0, container.getWidth() - binding.mousePanel.getWidth());
        int maxMoveY = Math.max(0, container.getHeight() - binding.mousePanel.getHeight());
        float rightSpaceScreen = Math.max(0f, screenWidth - rawX);
        float bottomSpaceScreen = Math.max(0f, screenHeight - rawY);
        // remainY is the room below the panel inside its container; the vertical stretch in
        // computeDragTarget only begins after the finger has moved further than this.
        float bottomSpace = Math.max(0f, maxMoveY - startTop);
        rangeX = rightSpaceScreen;
        rangeY = bottomSpaceScreen;
        remainY = bottomSpace;
        slackX = Math.max(0f, screenWidth - startScreenX - rangeX);
        slackY = Math.max(0f, screenHeight - (startTop + baseOffsetY) - rangeY);
        // The pan state is copied so later moves compute pan targets from the drag start rather
        // than adding to earlier moves.
        startScrollLeftRoom = scrollLeftRoom;
        startScrollUpRoom = scrollUpRoom;
        startOffsetX = offsetX;
        startOffsetY = offsetY;
        startScrollRightRoom = scrollRightRoom;
        startScrollDownRoom = scrollDownRoom;
        dragStarted = false;
    }

    /**
     * Maps the finger's travel since beginDrag to a clamped panel corner, moves the panel and the
     * ball there, pans the zoomed view and shifts the stream view by any leftover overshoot, and
     * returns the panel corner. Without a snapshot it starts one and returns the current corner,
     * so the first move never jumps.
     */
    public int[] computeDragTarget(float rawX, float rawY) {
        if (Float.isNaN(downRawX) || Float.isNaN(downRawY)) {
            beginDrag(rawX, rawY);
            return new int[]{binding.mousePanel.getLeft(), binding.mousePanel.getTop()};
        }
        float dx = rawX - downRawX;
        float dy = rawY - downRawY;
        float adjX = dx;
        float adjY = dy;

        // Near the right edge extra travel is added with a cubic curve. Continuing the beginDrag
        // example, damping is min(0.9, 1 - 50/1020) = 0.9, so nothing is added until dx passes
        // 918, and at dx 1020 the full 50 px of slack is added, putting the panel's left at 850 +
        // 1020 + 50 = 1920, the screen edge.
        if (dx > 0f && rangeX > 0f && slackX > 0f) {
            float ratio = Math.max(0f, Math.min(1f, dx / rangeX));
            float damping = computeDamping(rangeX, slackX);
            if (ratio > damping) {
                float slow = (ratio - damping) / Math.max(0.0001f, 1f - damping);
                float easeOut = slow * slow * slow;
                adjX += slackX * easeOut;
            }
        }

        // Vertical slack starts only after dy exceeds remainY and is eased with smoothstep over
        // the remaining rangeY - remainY; when that remainder is zero or less, the whole slack is
        // added at once.
        if (dy > 0f && rangeY > 0f && slackY > 0f && dy > remainY) {
            float available = rangeY - remainY;
            if (available <= 0f) {
                adjY += slackY;
            } else {
                float ratio = Math.max(0f, Math.min(1f, (dy - remainY) / available));
                float easeOut = ratio * ratio * (3f - 2f * ratio);
                adjY += slackY * easeOut;
            }
        }

        // When zoomed, rightward and downward moves also add the right or down pan room divided by
        // scale with smoothstep easing, while leftward and upward moves are multiplied by scale:
        // at scale 2 a dx of -30 becomes -60.
        if (scale > 1f) {
            if (dx > 0f && rangeX > 0f) {
                float ratio = Math.min(1f, dx / rangeX);
                float easeOut = ratio * ratio * (3f - 2f * ratio);
                adjX += startScrollRightRoom / scale * easeOut;
            } else if (dx < 0f) {
                adjX = dx * scale;
            }

            if (dy > 0f && rangeY > 0f) {
                float ratio = Math.min(1f, dy / rangeY);
                float easeOut = ratio * ratio * (3f - 2f * ratio);
                adjY += startScrollDownRoom / scale * easeOut;
            } else if (dy < 0f) {
                adjY = dy * scale;
            }
        }

        float unclampedX = startLeft + baseOffsetX + adjX;
        float unclampedY = startTop + baseOffsetY + adjY;

        // The panel corner is clamped to the container; a panel larger than its container is
        // pinned at 0.
        int proposedX = Math.round(unclampedX);
        int maxWidth = Math.max(0, binding.virtualMouseLayout.getWidth() - binding.mousePanel.getWidth());
        int clampedX = Math.max(0, Math.min(proposedX, maxWidth));

        int proposedY = Math.round(unclampedY);
        int maxHeight = Math.max(0, binding.virtualMouseLayout.getHeight() - binding.mousePanel.getHeight());
        int clampedY = Math.max(0, Math.min(proposedY, maxHeight));

        binding.virtualMouseLayout.moveChildTo(binding.mousePanel, clampedX, clampedY);
        syncCursorPosition(clampedX, clampedY);

        // Once set, dragStarted stays true for the rest of the drag, and it is measured on the
        // adjusted travel, not on the raw finger delta.
        if (!dragStarted) {
            float slop = ViewConfiguration.get(binding.rootView.getContext()).getScaledTouchSlop();
            dragStarted = Math.abs(adjX) > slop || Math.abs(adjY) > slop;
        }

        // On any drag move, a display mode setting of 0 is switched to 4002.
        if (SettingsCache.settings.getVideoDisplayMode() == 0) {
            SettingsCache.settings.setVideoDisplayMode(4002);
        }

        // clippedX/clippedY measure how far the target went past the right or bottom limit;
        // spaceRight/spaceBottom measure how far it went below 0 on the left or top. Only one of
        // each pair can be non-zero.
        float clippedX = Math.max(0f, unclampedX - clampedX);
        float clippedY = Math.max(0f, unclampedY - clampedY);
        float spaceRight = Math.max(0f, clampedX - unclampedX);
        float spaceBottom = Math.max(0f, clampedY - unclampedY);
        float availRight = Math.max(480f, screenWidth - clampedX);
        float availBottom = Math.max(220f, screenHeight - clampedY);

        // Each overshoot becomes pan steps, limited by the room saved at drag start. scrollX is an
        // absolute target, so panBy gets only the difference from the current offset and repeated
        // moves do not add up.
        int neededRight = computeScrollSteps(clippedX, baseOffsetX, startScrollRightRoom);
        int neededDown = computeScrollSteps(clippedY, baseOffsetY, startScrollDownRoom);
        int neededLeft = computeScrollSteps(spaceRight, 0f, startScrollLeftRoom);
        int neededUp = computeScrollSteps(spaceBottom, 0f, startScrollUpRoom);
        int scrollX = startOffsetX + (neededLeft - neededRight);
        int scrollY = startOffsetY + (neededUp - neededDown);

        int panX = scrollX - offsetX;
        int panY = scrollY - offsetY;
        if (panX != 0 || panY != 0) {
            panBy(panX, panY);
        }

        // Only pan done in this drag (offset below its start value) lets the view shift by less;
        // the rest of the overshoot shifts the whole stream view, capped by
        // availRight/availBottom, which are at least 480 and 220 px.
        int scrollSlotLeft = Math.max(0, startOffsetX - offsetX);
        int scrollSlotUp = Math.max(0, startOffsetY - offsetY);
        float shiftX = clampPan(clippedX, baseOffsetX, availRight, scrollSlotLeft);
        float shiftY = clampPan(clippedY, baseOffsetY, availBottom, scrollSlotUp);
        translateX = -shiftX;
        translateY = -shiftY;
        View zoomView = binding.streamView;
        zoomView.setTranslationX(translateX);
        zoomView.setTranslationY(translateY);
        return new int[]{clampedX, clampedY};
    }

    /**
     * Returns the shift left after zoom panning: the part of value up to base always counts, the
     * part above base is reduced by slottedScroll / scale when zoomed, and the result is clamped
     * to [0, range]. For value 40, base 10, scale 1 and range 480 the result is 10 + 30 = 40.
     */
    public float clampPan(float value, float base, float range, int slottedScroll) {
        float maxScroll = Math.min(value, base);
        float adjusted = Math.max(0f, value - base);
        float availScroll = scale > 1f ? slottedScroll / scale : 0f;
        float remaining = Math.max(0f, adjusted - availScroll);
        return Math.max(0f, Math.min(range, remaining + maxScroll));
    }

    /**
     * Converts overshoot beyond base into zoomed pixels limited to room; it is 0 when not zoomed
     * or with no room. At scale 2, value 40, base 10 and room 300 it gives round(30 * 2) = 60.
     */
    public int computeScrollSteps(float value, float base, int room) {
        if (scale <= 1f || room <= 0) return 0;
        float slack = Math.max(0f, value - base);
        return Math.max(0, Math.min(room, Math.round(slack * scale)));
    }

    public void setMode(int newMode) {
        // leavingDefault is true only on the switch from mode 0 to another mode; in that case the
        // panel is made INVISIBLE rather than VISIBLE so it keeps its layout before
        // DragPositionUpdater runs.
        boolean wasDefault = mode == 0;
        mode = newMode;
        boolean isDefault = mode == 0;
        boolean isMouseMode = mode == 1;
        boolean isScrollMode = mode == 2;
        boolean leavingDefault = false;
        if (wasDefault && !isDefault) {
            leavingDefault = true;
        }

        DraggableFrameLayout containerLayout = binding.virtualMouseLayout;
        containerLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        mouseBallLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);

        binding.mouseBall.setVisibility(enabled && isDefault ? View.VISIBLE : View.GONE);
        mouseBallLayout.dragDirection = isDefault ? 1 : 0;
        View panel = binding.mousePanel;
        panel.setVisibility(!enabled ? View.GONE : (isDefault ? View.GONE : (leavingDefault ? View.INVISIBLE : View.VISIBLE)));

        binding.mouseModeControls.setVisibility(isDefault || isScrollMode ? View.GONE : View.VISIBLE);

        binding.pointerModeControls.setVisibility(isMouseMode ? View.VISIBLE : View.GONE);
        binding.wheelModeControls.setVisibility(enabled && isScrollMode ? View.VISIBLE : View.GONE);

        // Entering mode 0 clears the drag shift and places the ball if needed; other modes only
        // end the current touch, so switching never leaves a button held.
        active = !isDefault;
        if (isDefault) {
            resetTranslation();
            placeDefault();
        } else {
            endTouch();
        }
        if (enabled) {
            bringOverlayToFront();
        }

        // The DragPositionUpdater is queued on the panel's message queue, so it runs after the
        // visibility changes above; the option call is the same one beginTouch makes.
        if (enabled && !isDefault) {
            panel.post(new DragPositionUpdater(this, leavingDefault));
            StreamController.getInstance().sendOption(4100, 0);
        }
    }

    public void placeDefault() {
        // Runs at most once per controller, and only while the ball mode is showing.
        if (positioned) {
            return;
        }
        if (!enabled || mode != 0) {
            return;
        }
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        final View anchor = binding.mouseBall;
        if (mouseBallLayout.getWidth() <= 0 || mouseBallLayout.getHeight() <= 0 || anchor.getWidth() <= 0 || anchor.getHeight() <= 0) {
            // Retry once the layout has been measured.
            mouseBallLayout.post(new DispatchRunnable(8, this));
            return;
        }

        // The ball goes 80 dp below the top and 34 dp in from the right, centered within the
        // panel's size. With density 1, a 1080 px wide layout, a 200 px panel and a 60 px ball, x
        // is 1080 - 34 - 200 + 70 = 916.
        int rootW = mouseBallLayout.getWidth();
        int scrollW = anchor.getWidth();
        int scrollH = anchor.getHeight();

        View containerLayout = binding.mousePanel;
        int containerW = containerLayout.getWidth();
        if (containerW <= 0) {
            // An unmeasured panel is measured with UNSPECIFIED specs to get its wanted size, never
            // less than the ball's size.
            int m = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            containerLayout.measure(m, m);
            containerW = Math.max(containerLayout.getMeasuredWidth(), anchor.getWidth());
        }
        int containerH = containerLayout.getHeight();
        if (containerH <= 0) {
            int m = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            containerLayout.measure(m, m);
            containerH = Math.max(containerLayout.getMeasuredHeight(), anchor.getHeight());
        }

        int paddingTop = ScreenMetrics.dpToPx(80, binding.rootView.getContext());
        int x = rootW - ScreenMetrics.dpToPx(34, binding.rootView.getContext()) - containerW + Math.max(0, (containerW - scrollW) / 2);
        int y = paddingTop + Math.max(0, (containerH - scrollH) / 2);
        x = clampX(x);
        y = clampY(y);
        setOverlayPosition(x, y);
        positioned = true;
    }

    /**
     * Writes the clamped position into START|TOP margins so a later layout pass keeps the ball
     * there, then moves it at once through moveChildTo. Layout params of other types are left as
     * they are.
     */
    public void setOverlayPosition(int x, int y) {
        x = clampX(x);
        y = clampY(y);
        final View anchor = binding.mouseBall;
        android.view.ViewGroup.LayoutParams lp = anchor.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = Gravity.START | Gravity.TOP;
            flp.leftMargin = x;
            flp.topMargin = y;
            flp.rightMargin = 0;
            flp.bottomMargin = 0;
            anchor.setLayoutParams(flp);
        }
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        mouseBallLayout.moveChildTo(anchor, x, y);
    }

    /**
     * Converts a corner in the panel container's coordinates to the ball layout's coordinates
     * through their screen locations: container at (0, 100), ball layout at (0, 0) and corner
     * (300, 50) give (300, 150), which is then clamped.
     */
    public void syncCursorPosition(int left, int top) {
        int[] start = new int[2];
        int[] end = new int[2];
        DraggableFrameLayout containerLayout = binding.virtualMouseLayout;
        containerLayout.getLocationOnScreen(start);
        DraggableFrameLayout mouseBallLayout = binding.mouseBallLayout;
        mouseBallLayout.getLocationOnScreen(end);
        int x = left + start[0] - end[0];
        int y = top + start[1] - end[1];
        x = clampX(x);
        y = clampY(y);
        setOverlayPosition(x, y);
        positioned = true;
    }

    public void bringOverlayToFront() {
        // Both layouts are raised, then the one for the current mode is raised again so it ends up
        // on top: the ball layout in mode 0, the panel container otherwise.
        binding.virtualMouseLayout.bringToFront();
        binding.mouseBallLayout.bringToFront();
        View back = mode == 0 ? binding.mouseBallLayout : binding.virtualMouseLayout;
        back.bringToFront();
        if (binding.mouseBall.getParent() == binding.mouseBallLayout) {
            binding.mouseBall.bringToFront();
        }
        if (binding.mousePanel.getParent() == binding.virtualMouseLayout) {
            binding.mousePanel.bringToFront();
        }
        // On API 21 and later, a 16 dp elevation also keeps the overlay above siblings that have
        // their own elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float depth = ScreenMetrics.dpToPx(16, binding.rootView.getContext());
            binding.virtualMouseLayout.setTranslationZ(depth);
            binding.mouseBallLayout.setTranslationZ(depth);
            binding.mousePanel.setTranslationZ(depth);
            binding.mouseBall.setTranslationZ(depth);
        }
        binding.virtualMouseLayout.invalidate();
        binding.mouseBallLayout.invalidate();
    }

    /**
     * Current translation of the stream view, always the negative of the overshoot shift set in
     * computeDragTarget.
     */
    public float translateX;
    public float translateY;

    /**
     * Undoes the stream view's shift, adds the pan room to the left or above, and divides by the
     * zoomed size. Width 1000 at scale 2 with a centered pan (room 500) and x 500 gives 1000 /
     * 2000 = 0.5, the same as x 500 unzoomed.
     */
    public void sendAbsoluteMove(float rawX, float rawY) {
        float currentX = rawX - translateX;
        float currentY = rawY - translateY;
        // Normalize to the zoomed screen, including the current pan room.
        float absX = (currentX + scrollLeftRoom) / (screenWidth * scale);
        float absY = (currentY + scrollUpRoom) / (screenHeight * scale);
        KeyboardUtils.sendMousePosition(absX, absY);
    }

    public void sendMouseEvent(int dx, int dy, int wheel, int button) {
        KeyboardUtils.sendMouseEvent(dx, dy, wheel, button);
    }

    /**
     * Keeps the ball inside its layout; when the layout is not wider or taller than the ball, the
     * result is 0.
     */
    public int clampX(int x) {
        return Math.max(0, Math.min(x, Math.max(0, binding.mouseBallLayout.getWidth() - binding.mouseBall.getWidth())));
    }

    public int clampY(int y) {
        return Math.max(0, Math.min(y, Math.max(0, binding.mouseBallLayout.getHeight() - binding.mouseBall.getHeight())));
    }

    /**
     * Presses on DOWN, drags the panel and cursor on MOVE, and releases on UP or CANCEL.
     * pressedButton is cleared here, so a later endTouch sends no second release.
     */
    public boolean handleButtonTouch(MotionEvent event, int pressCode, int releaseCode, View btn) {
        if (!canHandleTouch()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginTouch(event.getRawX(), event.getRawY(), pressCode, btn);
                beginDrag(event.getRawX(), event.getRawY());
                // The press code goes out on DOWN and releaseCode goes out on UP or CANCEL.
                sendMouseEvent(0, 0, 0, pressCode);
                return true;
            case MotionEvent.ACTION_MOVE:
                int[] target = computeDragTarget(event.getRawX(), event.getRawY());
                sendAbsoluteMove(target[0], target[1]);
                logViewId(btn);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (releaseCode != 0) {
                    sendMouseEvent(0, 0, 0, releaseCode);
                }
                if (btn != null) {
                    btn.setPressed(false);
                }
                logViewId(btn);
                resetDrag();
                pressedButton = 0;
                pressedView = null;
                lastX = Float.NaN;
                lastY = Float.NaN;
                return true;
        }
        return false;
    }

    /**
     * Records the press code so endTouch can release it, marks the control pressed, and blocks
     * parent interception from the control or, without one, from the panel.
     */
    public void beginTouch(float rawX, float rawY, int pressCode, View btn) {
        StreamController.getInstance().sendOption(4100, 0);
        pressedButton = pressCode;
        pressedView = btn;
        lastX = rawX;
        lastY = rawY;
        disallowParentIntercept(btn != null ? btn : binding.mousePanel);
        if (btn != null) {
            btn.setPressed(true);
        }
        logViewId(btn);
    }

    /**
     * Reads the held view and code before clearing them; code 1 is released with 2 and code 3 with
     * 4. Calling it again sends nothing, because pressedButton is already 0.
     */
    public void endTouch() {
        View btn = pressedView;
        int up = pressedButton == 1 ? 2 : (pressedButton == 3 ? 4 : 0);
        pressedButton = 0;
        pressedView = null;
        lastX = Float.NaN;
        lastY = Float.NaN;
        lastScrollY = Float.NaN;
        resetPendingTap();
        resetDrag();
        if (btn != null) {
            btn.setPressed(false);
        }
        if (up != 0) {
            sendMouseEvent(0, 0, 0, up);
        }
        if (btn != null || up != 0) {
            logViewId(btn);
        }
    }

    public void resetPendingTap() {
        pendingX = Float.NaN;
        pendingY = Float.NaN;
        ballStartLeft = 0;
        ballStartTop = 0;
        ballDragging = false;
    }

    public void resetDrag() {
        downRawX = Float.NaN;
        downRawY = Float.NaN;
        startLeft = 0;
        startTop = 0;
        baseOffsetX = 0f;
        baseOffsetY = 0f;
        rangeX = 0f;
        rangeY = 0f;
        remainY = 0f;
        slackX = 0f;
        slackY = 0f;
        startScrollLeftRoom = 0;
        startScrollUpRoom = 0;
        startOffsetX = 0;
        startOffsetY = 0;
        startScrollRightRoom = 0;
        startScrollDownRoom = 0;
        dragStarted = false;
    }

    /**
     * Returns true only when the overlay is enabled and active; otherwise it ends the touch, or
     * also clears the drag shift, and returns false.
     */
    public boolean canHandleTouch() {
        if (enabled && active) return true;
        if (enabled && mode != 0) {
            endTouch();
        } else {
            resetTranslation();
        }
        return false;
    }

    /**
     * The fraction of rangeX after which slack starts being added: 1 - slack/range clamped to [0,
     * 0.9], or 0.9 when either value is not positive. Range 200 with slack 100 gives 0.5.
     */
    public static float computeDamping(float range, float slack) {
        if (range <= 0f || slack <= 0f) return 0.9f;
        return Math.max(0f, Math.min(0.9f, 1f - slack / range));
    }

    /**
     * Fires 300 ms after a DOWN unless cancelled: it marks the gesture as a long press, moves the
     * cursor to the last finger position, shows the drag animation and presses code 1, which the
     * lift later releases with code 2.
     */
    public final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            sendAbsoluteMove(previousX, previousY);
            showMoveAnimation(previousX, previousY);
            sendMouseEvent(0, 0, 0, 1);
        }
    };

    /**
     * Clears the effect layer so only one animation shows, adds a 70 dp image centered on the tap,
     * plays it once and schedules FrameStopper after the summed frame durations: five 40 ms frames
     * give 200 ms.
     */
    private void showClickAnimation(float rawX, float rawY) {
        int size = ScreenMetrics.Helper.dpToPx(70);

        SoftReference<ViewGroup> activeActivity = rootRef;
        if (activeActivity == null) {
            return;
        }
        ViewGroup root = activeActivity.get();
        if (root == null) {
            return;
        }

        ImageView animView = new ImageView(root.getContext());
        animView.setAlpha(0.8f);
        animView.setImageResource(R.drawable.ic_click_list);

        ViewParent parent = animView.getParent();
        if (parent != null) {
            root = (ViewGroup) parent;
        }
        root.removeAllViews();

        int half = size / 2;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.leftMargin = (int) (rawX - half);
        params.topMargin = (int) (rawY - half);
        root.addView(animView, params);

        // The drawable resource must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animDrawable = (AnimationDrawable) animView.getDrawable();
        animDrawable.setOneShot(true);
        animDrawable.start();

        int totalDuration = 0;
        for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
            totalDuration += animDrawable.getDuration(i);
        }
        // Hide the click animation once playback ends.
        animView.postDelayed(new FrameStopper(animView), totalDuration);
    }

    /**
     * Same flow as the click animation, with a larger 132 dp image at 0.65 alpha for the
     * long-press drag.
     */
    private void showMoveAnimation(float x, float y) {
        int size = ScreenMetrics.Helper.dpToPx(132);

        SoftReference<ViewGroup> activeActivity = rootRef;
        if (activeActivity == null) {
            return;
        }
        ViewGroup root = activeActivity.get();
        if (root == null) {
            return;
        }

        ImageView gifImageView = new ImageView(root.getContext());
        gifImageView.setAlpha(0.65f);
        gifImageView.setImageResource(R.drawable.ic_dragger_list);

        ViewParent parent = gifImageView.getParent();
        if (parent != null) {
            root = (ViewGroup) parent;
        }
        root.removeAllViews();

        int half = size / 2;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
        params.leftMargin = (int) (x - half);
        params.topMargin = (int) (y - half);
        root.addView(gifImageView, params);

        AnimationDrawable animDrawable = (AnimationDrawable) gifImageView.getDrawable();
        animDrawable.setOneShot(true);
        animDrawable.start();

        int totalDuration = 0;
        for (int i = 0; i < animDrawable.getNumberOfFrames(); i++) {
            totalDuration += animDrawable.getDuration(i);
        }
        // Hide the drag animation once playback ends.
        gifImageView.postDelayed(new FrameStopperAlt(gifImageView), totalDuration);
    }

    @Override
    public void onPause() {
    }

    /**
     * With scale 1 and zero offsets, recalcRoom sets every limit and room to 0, and the recover
     * button is hidden.
     */
    @Override
    public void resetZoom() {
        scale = 1.0f;
        offsetX = 0;
        offsetY = 0;
        if (gestures != null) {
            gestures.reset();
        }
        StreamController.getInstance().sendAxisValue(scale);
        StreamController.getInstance().sendMouseMove(0, 0);
        recalcRoom();
        binding.scaleRecoverButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        StreamParamData remoteInfo = WebBridge.streamParam;

        KeyboardBean layout = KeyboardLayoutHelper.getLayoutBean(binding.configLayout);
        boolean handled = false;
        // Zoom is off when the keyboard layout disables it or the stream parameters report zoom 0;
        // then the tracker is reset, the type is forced to 1, and neither pinch nor two-finger
        // scroll can start.
        boolean disabledZoom = layout != null && layout.isDisableZoom() || remoteInfo != null && remoteInfo.getZoom() == 0.0f;
        int gestureType;
        if (disabledZoom) {
            if (gestures != null) {
                gestures.reset();
            }
            gestureType = 1;
        } else {
            gestureType = gestures.track(ev);
            if (ev.getPointerCount() > 1 && gestureType == 2) {
                scaleDetector.onTouchEvent(ev);
            }
        }
        float pointX = ev.getX();
        float pointY = ev.getY();
        int action = ev.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While the mouse help is showing, DOWN is not handled and no long-press countdown
                // starts.
                if (SettingsCache.mouseHelpShown) {
                    return false;
                }
                if (!longPressHintShown) {
                    View topView = binding.rootView;
                    if (topView != null) {
                        longPressHintShown = true;
                        ToastUtil.Companion.show(topView.getContext().getString(R.string.touch_long_press_drag_hint));
                    }
                }
                // Long press can still enter drag mode if this turns into a slow hold.
                handler.postDelayed(longPressTask, 300);
                handled = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);

                // A cancel ends the gesture as a lift does, but makes no click.
                if (longPressed) {
                    // Lift the button pressed by the long-press task.
                    sendMouseEvent(0, 0, 0, 2);
                } else if (action == MotionEvent.ACTION_UP && moveCount < 10 && !scaled && !moved && !scrolling) {
                    Runnable release;
                    if (multiTouch) {
                        sendMouseEvent(0, 0, 0, !SettingsCache.inputSuspended ? 3 : 1);
                        release = new DragRepeatRunnable(this);
                    } else {
                        // Example: a tap at (150, 120) 300 ms after one at (100, 100) is within 80
                        // px and 500 ms, so the cursor is not moved and lastClickTime keeps its
                        // older value.
                        boolean inRadius = Math.abs(pointX - lastTapX) < clickRadius && Math.abs(pointY - lastTapY) < clickRadius;
                        boolean inClickHoldTime = System.currentTimeMillis() - lastClickTime <= 500;
                        // Repeated taps near the same position within a short time window keep the cursor where it is.
                        if (!inRadius || !inClickHoldTime) {
                            lastClickTime = System.currentTimeMillis();
                            sendAbsoluteMove(pointX, pointY);
                        }

                        // Persist the last reported position for repeated-tap suppression.
                        lastTapX = pointX;
                        lastTapY = pointY;

                        // Keep the lightweight tap feedback animation.
                        showClickAnimation(pointX, pointY);
                        sendMouseEvent(0, 0, 0, SettingsCache.inputSuspended ? 3 : 1);
                        release = new DragRepeatAltRunnable(this);
                    }
                    handler.postDelayed(release, 16);
                }

                // Send any negative pan room to the remote side and clear it.
                recalcRoom();

                // Negative room means the offset is past the current limit. With maxOffsetX 100
                // and offsetX 150, left room is -50, so a move of -50 is sent and offsetX becomes
                // 100; the mirrored case with offsetX -150 sends +50.
                if (scrollLeftRoom < 0) {
                    StreamController.getInstance().sendMouseMove(scrollLeftRoom, 0);
                    offsetX += scrollLeftRoom;
                    scrollLeftRoom = 0;
                } else if (scrollRightRoom < 0) {
                    StreamController.getInstance().sendMouseMove(-scrollRightRoom, 0);
                    offsetX -= scrollRightRoom;
                    scrollRightRoom = 0;
                }
                if (scrollUpRoom < 0) {
                    StreamController.getInstance().sendMouseMove(0, scrollUpRoom);
                    offsetY += scrollUpRoom;
                    scrollUpRoom = 0;
                } else if (scrollDownRoom < 0) {
                    StreamController.getInstance().sendMouseMove(0, -scrollDownRoom);
                    offsetY -= scrollDownRoom;
                    scrollDownRoom = 0;
                }

                // Reset the per-gesture flags.
                moveCount = 0;
                stillCount = 0;
                prevX = 0;
                prevY = 0;
                multiTouch = false;
                longPressed = false;
                moved = false;
                scaled = false;
                scrolling = false;
                // The tracker is reset on each lift so the next gesture is classified from
                // scratch.
                if (gestures != null) {
                    gestures.reset();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_2_UP:
                // A finger was lifted from a multi-touch sequence.
                handler.removeCallbacks(longPressTask);
                // Marks the gesture as multi-touch, which stops one-finger panning and makes a
                // final tap use the two-finger press code.
                multiTouch = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Extra fingers were added: ensure the remaining single-finger drag is not reinterpreted as long press.
                handler.removeCallbacks(longPressTask);
                multiTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                switch (ev.getPointerCount()) {

                    case 1 -> {
                        // previousX/Y of (0, 0) is treated as "no previous position".
                        if ((previousX != 0 || previousY != 0) && (previousX != pointX || previousY != pointY)) {
                            if (longPressed) {
                                // During a long-press drag the cursor follows the finger.
                                sendAbsoluteMove(pointX, pointY);

                            } else if (!relativeTouch) {
                                // Relative motion is scaled by the UI scale.
                                if ((prevX != 0 || prevY != 0) && (prevX != pointX || prevY != pointY)) {
                                    // Example: uiScale 1.5 gives a factor of 1.02, so a 10 px move
                                    // sends (int) (10 * 1.02) = 10; each delta is rounded before
                                    // scaling and then truncated.
                                    float factor = SettingsCache.uiScale * 0.68f;
                                    int dx = (int) (Math.round(pointX - prevX) * factor);
                                    int dy = (int) (Math.round(pointY - prevY) * factor);

                                    sendMouseEvent(dx, dy, 0, 0);

                                }
                                prevX = pointX;
                                prevY = pointY;
                            }

                        }
                        // Panning starts only after three moving events and never during a pinch,
                        // multi-touch or long press. panBy clamps the step to the pan limits, so
                        // when the limits are zero it sends nothing.
                        if (moveCount > 2 && !scaled && !multiTouch && !longPressed && (previousX != 0 || previousY != 0)) {
                            // Pan the zoomed content, amplified by panGain.
                            int dx = (int) ((pointX - previousX) * panGain);
                            int dy = (int) ((pointY - previousY) * panGain);

                            panBy(dx, dy);
                            moved = true;
                        }
                        // Count still and moving events to decide on the long press.
                        if (Math.abs(pointX - previousX) < 3 && Math.abs(pointY - previousY) < 3) {
                            stillCount++;
                        } else {
                            moveCount++;
                        }

                        // More than five moving events cancel the pending long press, so a slow
                        // drag can still become one until then.
                        if (moveCount > 5) {
                            handler.removeCallbacks(longPressTask);
                        }
                        // While the finger has not moved, restart the long-press countdown.
                        if (moveCount == 0) {
                            // The countdown is pushed back for each of the first four still
                            // events, so a steady hold fires at most 300 ms after the last of
                            // them.
                            if (stillCount < 5) {
                                handler.removeCallbacks(longPressTask);
                                handler.postDelayed(longPressTask, 300);

                            }
                        }

                        handled = true;
                    }
                    case 2 -> {
                        // The gesture tracker decides between pinch zoom and two-finger scroll.
                        multiTouch = true;
                        handler.removeCallbacks(longPressTask);
                        // Type 2 is the pinch that feeds scaleDetector, so it is never treated as
                        // a scroll.
                        if (gestureType == 2) {
                            scrolling = false;
                        } else {
                            scrolling = gestureType == 3;
                            if (scrolling) {
                                // Use the delta since the previous motion event instead
                                // of an accumulated delta.
                                // lastTouchY is refreshed on every event, so this is a per-event
                                // delta. Each rounded pixel becomes two wheel units.
                                float deltaY = pointY - lastTouchY;
                                if (Math.round(deltaY) != 0) {
                                    // Convert the vertical motion into a mouse wheel step.
                                    int wheel = Math.round(deltaY) * 2;
                                    sendMouseEvent(0, 0, wheel, 0);
                                    scrolling = true;
                                }
                            }
                        }
                        // Every two-finger move counts, so a longer two-finger drag cannot end in
                        // a tap click.
                        moveCount++;

                    }
                }
                break;
        }

        // Always keep the latest position for the next MOVE event.
        previousX = pointX;
        previousY = pointY;

        // Kept for every event so the two-finger scroll always measures the change since the
        // previous event.
        lastTouchY = pointY;

        return handled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        int id = v.getId();

        // The left button presses with code 1 and releases with 2, the right button uses 3 and 4,
        // the same pairs endTouch maps.
        if (id == R.id.left_click_button) {
            return handleButtonTouch(e, 1, 2, v);
        }

        if (v.getId() == R.id.right_click_button) {
            return handleButtonTouch(e, 3, 4, v);

        }

        if (v.getId() == R.id.virtual_mouse_wheel_up || v.getId() == R.id.virtual_mouse_wheel_down
                || v.getId() == R.id.virtual_mouse_wheel_left || v.getId() == R.id.virtual_mouse_wheel_right) {
            if (!canHandleTouch()) return false;
            boolean vertical = v.getId() == R.id.virtual_mouse_wheel_up || v.getId() == R.id.virtual_mouse_wheel_down;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    beginTouch(e.getRawX(), e.getRawY(), 0, v);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float rawX = e.getRawX();
                    float rawY = e.getRawY();
                    // The delta is taken along the button's axis, both axes feed the same wheel
                    // value, moves under 1 px are ignored without updating the last position so
                    // they build up, and larger ones are clamped to ±30 and doubled: 4.3 gives 9
                    // steps, 50 gives 60.
                    if (!Float.isNaN(lastX) && !Float.isNaN(lastY)) {
                        float delta = vertical ? rawY - lastY : rawX - lastX;
                        if (Math.abs(delta) < 1f) return true;
                        float clamped = Math.max(-30f, Math.min(30f, delta));
                        int steps = Math.round(clamped * 2f);
                        if (steps != 0) {
                            sendMouseEvent(0, 0, steps, 0);
                        }
                    }
                    lastX = rawX;
                    lastY = rawY;
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endTouch();
                    return true;
            }
            return false;
        }

        // The move strip drags the panel and cursor like the panel itself, without pressing a
        // button.
        if (v.getId() == R.id.virtual_mouse_move_bg) {
            if (!canHandleTouch()) return false;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    beginTouch(e.getRawX(), e.getRawY(), 0, v);
                    beginDrag(e.getRawX(), e.getRawY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int[] target = computeDragTarget(e.getRawX(), e.getRawY());
                    sendAbsoluteMove(target[0], target[1]);
                    logViewId(v);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endTouch();
                    return true;
            }
            return false;
        }

        if (v.getId() == R.id.virtual_mouse_scroll_bg) {
            // The scroll strip also clears all last-position fields when the overlay cannot take
            // the touch.
            if (!enabled || !active) {
                endTouch();
                lastX = Float.NaN;
                lastY = Float.NaN;
                lastScrollY = Float.NaN;
                return false;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Uses view-local Y, and neither beginTouch nor endTouch runs here, so no view
                    // is marked pressed. A delta of -2.4 px becomes round(-4.8) = -5 wheel units.
                    lastScrollY = e.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!Float.isNaN(lastScrollY)) {
                        float currentY = e.getY();
                        float deltaY = currentY - lastScrollY;
                        if (Math.abs(deltaY) < 1f) {
                            return true;
                        }
                        int steps = Math.round(deltaY * 2f);
                        if (steps != 0) {
                            sendMouseEvent(0, 0, steps, 0);
                        }
                    }
                    lastScrollY = e.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    lastScrollY = Float.NaN;
                    return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scale_recover) {
            resetZoom();
            return;
        }
        if (v.getId() == R.id.virtual_mouse_ball) {
            placeDefault();
            setMode(1);
            return;
        }
        if (v.getId() == R.id.close_virtual_mouse_button) {
            setMode(0);
            return;
        }
        if (v.getId() == R.id.middle_click_button) {
            setMode(2);
            return;
        }
        if (v.getId() == R.id.virtual_mouse_wheel_center_button) {
            setMode(1);
        }
    }

    public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Returning true even when the change is ignored tells the detector the event was handled,
         * so ignored scale changes do not build up. Example: scale 2.8 with factor 1.2 gives 3.36,
         * clamped to 3.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (scrolling || gestures.gestureType != 2) {
                return true;
            }
            float factor = detector.getScaleFactor();
            scale *= factor;
            scale = Math.min(scale, maxScale);
            scale = Math.max(scale, minScale);
            scaled = true;
            // At the lower limit a zero pan move is sent and the offsets cleared; the limits and
            // rooms are recomputed only by recalcRoom on the next lift.
            if (scale == 1.0f) {
                // Back at the unscaled view: drop the pan offset.
                StreamController.getInstance().sendMouseMove(0, 0);
                offsetX = 0;
                offsetY = 0;
            }

            StreamController.getInstance().sendAxisValue(scale);
            return true;
        }
    }

    public void recalcRoom() {
        // The cast applies before the division: width 1920 at scale 1.5 gives (int) 960 / 2 = 480
        // px of pan limit on each side.
        maxOffsetX = (int) (screenWidth * scale - screenWidth) / 2;
        maxOffsetY = (int) (screenHeight * scale - screenHeight) / 2;

        scrollLeftRoom = maxOffsetX - offsetX;
        scrollRightRoom = maxOffsetX + offsetX;
        scrollUpRoom = maxOffsetY - offsetY;
        scrollDownRoom = maxOffsetY + offsetY;
    }

    /**
     * Moves the pan offset and keeps the rooms matching. Example with maxOffsetX 100: offsetX 90
     * and dx 30 reach 120, so the step is redone as 10, ending at 100; offsetX -90 and dx -30
     * reach -120, so the step is undone and dx becomes 0.
     */
    public void panBy(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;

        scrollLeftRoom -= dx;
        scrollRightRoom += dx;
        scrollUpRoom -= dy;
        scrollDownRoom += dy;

        // Past the lower limit the step is undone; past the upper limit it is clamped to the limit.
        if (offsetX < -maxOffsetX) {
            offsetX -= dx;
            scrollLeftRoom += dx;
            scrollRightRoom -= dx;
            dx = 0;
        } else if (offsetX > maxOffsetX) {
            offsetX -= dx;
            scrollLeftRoom += dx;
            scrollRightRoom -= dx;
            dx = maxOffsetX - offsetX;
            offsetX += dx;
            scrollLeftRoom -= dx;
            scrollRightRoom += dx;
        }

        if (offsetY < -maxOffsetY) {
            offsetY -= dy;
            scrollUpRoom += dy;
            scrollDownRoom -= dy;
            dy = 0;
        } else if (offsetY > maxOffsetY) {
            offsetY -= dy;
            scrollUpRoom += dy;
            scrollDownRoom -= dy;
            dy = maxOffsetY - offsetY;
            offsetY += dy;
            scrollUpRoom -= dy;
            scrollDownRoom += dy;
        }

        // Only the accepted part of the step is sent to the stream, and nothing at all when both
        // axes were fully undone.
        if (dx != 0 || dy != 0) {
            StreamController.getInstance().sendMouseMove(dx, dy);
        }
    }
}
