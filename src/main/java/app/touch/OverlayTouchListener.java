/*
 * Turns touches on one overlay view into actions of a VirtualMouseController, with the branch
 * picked once by the id given at construction. In mode 0 the drag state is kept in the
 * controller's fields rather than here: the raw-coordinate anchor pendingX and pendingY, the
 * ball's starting left and top, and ballDragging. A gesture runs down, then moves, then up or
 * cancel. Each move places the ball at its start position plus the finger's total travel, and a
 * lift that never passed the slop becomes a click. The other modes hand the whole event to static
 * controller methods.
 */
package app.touch;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Routes touches by the mode fixed at construction. Mode 0 drags the mouse overlay, modes 1 to 5
 * go to onControlTouch, and all others go to onPanelTouch.
 */
public final class OverlayTouchListener implements View.OnTouchListener {
    /**
     * Never changes after construction, so each listener stays on one branch for its whole life.
     */
    public final int mode;
    public final VirtualMouseController host;

    public OverlayTouchListener(VirtualMouseController host, int id) {
        this.mode = id;
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0: {
                    // Only drag the overlay while it is enabled and its mode is 0.
                    if (!host.enabled || host.mode != 0) {
                        host.resetPendingTap();
                        // Returning false leaves the event unconsumed by this listener.
                        return false;
                    }
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            // Raw screen coordinates are used because the overlay moves under the
                            // finger, which would shift view-relative coordinates.
                            host.pendingX = event.getRawX();
                            host.pendingY = event.getRawY();
                            // The ball's layout position at touch down. Every later move is
                            // computed from it, so rounding does not build up across moves.
                            host.ballStartLeft = host.binding.mouseBall.getLeft();
                            host.ballStartTop = host.binding.mouseBall.getTop();
                            // Each gesture starts as a possible tap.
                            host.ballDragging = false;
                            VirtualMouseController.disallowParentIntercept(v);
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            // A NaN anchor means no start was recorded. This move becomes the
                            // anchor and moves nothing.
                            if (Float.isNaN(host.pendingX) || Float.isNaN(host.pendingY)) {
                                host.pendingX = event.getRawX();
                                host.pendingY = event.getRawY();
                                host.ballStartLeft = host.binding.mouseBall.getLeft();
                                host.ballStartTop = host.binding.mouseBall.getTop();
                                return true;
                            }
                            // Total travel since the anchor, not since the last move event.
                            float deltaX = event.getRawX() - host.pendingX;
                            float deltaY = event.getRawY() - host.pendingY;
                            if (!host.ballDragging) {
                                // Dragging starts only past 1.5× the system touch slop. With a
                                // slop of 8 px, that is 12 px.
                                float slop = ViewConfiguration.get(host.binding.rootView.getContext()).getScaledTouchSlop() * 1.5f;
                                // Example with a slop of 12: a move of dx 10 and dy 13 starts the
                                // drag because dy alone is past it, while dx of exactly 12 does
                                // not.
                                if (Math.abs(deltaX) > slop || Math.abs(deltaY) > slop) {
                                    host.ballDragging = true;
                                    // Once started, the ball jumps by the full delta, slop
                                    // included: a start left of 100 and dx 15 gives 115 before
                                    // clampX bounds it.
                                    int newX = host.clampX(Math.round(host.ballStartLeft + deltaX));
                                    int newY = host.clampY(Math.round(host.ballStartTop + deltaY));
                                    host.setOverlayPosition(newX, newY);
                                    host.positioned = true;
                                }
                            } else {
                                // Same placement as the first dragging move. Only the slop check
                                // is skipped.
                                int newX = host.clampX(Math.round(host.ballStartLeft + deltaX));
                                int newY = host.clampY(Math.round(host.ballStartTop + deltaY));
                                host.setOverlayPosition(newX, newY);
                                host.positioned = true;
                            }
                            return true;

                        case MotionEvent.ACTION_UP:
                            // Read before resetPendingTap clears the flag. A lift without a drag
                            // becomes a click.
                            boolean isDrag = host.ballDragging;
                            host.resetPendingTap();
                            if (!isDrag) {
                                v.performClick();
                                return true;
                            } else {
                                return true;
                            }

                        case MotionEvent.ACTION_CANCEL:
                            host.resetPendingTap();
                            return true;
                    }
                }
                // Reached in mode 0 for actions other than down, move, up and cancel, such as a
                // second pointer, which are left unconsumed.
                return false;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return VirtualMouseController.onControlTouch(host, v, event);
            default:
                return VirtualMouseController.onPanelTouch(host, v, event);
        }
    }
}
