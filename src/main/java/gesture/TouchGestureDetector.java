/*
 * A stateful detector fed every motion event of a touch sequence; tracking and fired carry its
 * state from one call to the next. The start point is the centre of all the pointers at the moment
 * the third or a later finger lands. ACTION_DOWN always resets the state and returns false, so
 * each sequence starts clean. A swipe fires at most once per sequence, because fired blocks new
 * tracking until ACTION_UP or ACTION_CANCEL.
 */
package gesture;

import android.view.MotionEvent;

/**
 * Recognises a swipe made with three or more fingers: once the fingers' centre has moved more than
 * four touch slops, the listener is told once. While three or more fingers are down, and until the
 * last finger lifts after a swipe, the touch belongs to the gesture and true is returned.
 */
public final class TouchGestureDetector {

    public interface OnSwipeCloseListener {
        void onSwipeClose();
    }

    public static final int MIN_POINTERS = 3;

    public boolean tracking = false;
    public boolean fired = false;
    public float startX;
    public float startY;

    public boolean handleTouchEvent(MotionEvent event, int touchSlop, OnSwipeCloseListener listener) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
            return false;
        }
        // Each further finger that lands while three or more are down restarts tracking from the
        // new centre, as long as the swipe has not yet fired.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= MIN_POINTERS && !fired) {
            // The swipe is measured from where the last finger landed.
            tracking = true;
            startX = centreX(event);
            startY = centreY(event);
            return true;
        }
        // Read before the state changes below, so the event that fires the swipe and the event
        // that lifts the last finger still report true.
        boolean consumed = tracking || fired;
        if (action == MotionEvent.ACTION_MOVE && tracking && !fired) {
            float dx = centreX(event) - startX;
            float dy = centreY(event) - startY;
            float limit = touchSlop * 4.0f;
            // Comparing squares avoids a square root. With a touch slop of 8 the limit is 32 px,
            // so a centre move of (20, 25) gives 1025 > 1024 and fires.
            if (dx * dx + dy * dy > limit * limit) {
                fired = true;
                tracking = false;
                listener.onSwipeClose();
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() - 1 < MIN_POINTERS) {
            tracking = false;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            cancel();
        }
        return consumed;
    }

    /**
     * The same as handleTouchEvent, under the name the stream's touch listener calls.
     */
    public boolean process(MotionEvent event, int touchSlop, OnSwipeCloseListener listener) {
        return handleTouchEvent(event, touchSlop, listener);
    }

    public void cancel() {
        tracking = false;
        fired = false;
    }

    public static float centreX(MotionEvent event) {
        float sum = 0.0f;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getX(i);
        }
        // A plain mean over all pointers; a MotionEvent always has at least one pointer, so the
        // count is never zero.
        return sum / event.getPointerCount();
    }

    public static float centreY(MotionEvent event) {
        float sum = 0.0f;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += event.getY(i);
        }
        return sum / event.getPointerCount();
    }
}
