/*
 * Call track with every event of a touch stream and read the type it returns: DOWN resets the
 * type, and the first qualifying two-pointer MOVE fixes it. Only pointers 0 and 1 are measured, so
 * a third finger changes nothing once the type is set.
 */
package app.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Classifies a two-finger gesture once the fingers have moved past the touch slop: a change of
 * the finger distance is a pinch (2), a shift of their midpoint along y a scroll (3). One finger,
 * or two that have not moved yet, give 1. The type holds until reset.
 */
public final class GestureTracker {
    public final float touchSlop;
    public int gestureType = 1;
    public float startSpan;
    public float startFocusY;

    public GestureTracker(Context context) {
        // Touch slop in pixels for the context's display density.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The second finger sets the start span and midpoint; a later finger restarts them.
                if (gestureType == 1) {
                    startSpan = span(event);
                    startFocusY = focusY(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Checking the pointer count keeps span and focusY, which read pointer 1, from
                // running on a one-finger MOVE.
                if (event.getPointerCount() >= 2 && gestureType == 1) {
                    float spanChange = Math.abs(span(event) - startSpan);
                    float focusChange = Math.abs(focusY(event) - startFocusY);
                    // Example: with slop 8, a span going from 100 to 115 and a midpoint y going
                    // from 300 to 304 give changes of 15 and 4, which is a pinch. A span change of
                    // 3 with a midpoint shift of 12 is a scroll. The >= sends a tie past the slop
                    // to pinch.
                    if (spanChange > touchSlop && spanChange >= focusChange) {
                        gestureType = 2;
                    } else if (focusChange > touchSlop) {
                        gestureType = 3;
                    }
                }
                break;
            default:
                break;
        }
        return gestureType;
    }

    public void reset() {
        gestureType = 1;
        startSpan = 0f;
        startFocusY = 0f;
    }

    /** Distance between the first two pointers. */
    public static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /** Mean y of the first two pointers. */
    public static float focusY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2f;
    }
}
