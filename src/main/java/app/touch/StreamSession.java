/*
 * Declares what a stream touch session must handle. TouchModel only calls onTouchEvent on the
 * session it holds, casting it to this type.
 */
package app.touch;

import android.view.MotionEvent;

/**
 * A touch session on the stream view: it turns the touches the queue hands it into remote input
 * and keeps its own overlay and zoom state.
 */
public interface StreamSession {
    /**
     * Shows or hides the session's own overlay; a session without one ignores it.
     */
    default void setEnabled(boolean enabled) {
    }

    void setScreenSize(int width, int height);

    /**
     * The returned flag is passed back unchanged by TouchModel.handleTouchEvent.
     */
    boolean onTouchEvent(MotionEvent event);

    void cancel();

    default void onPause() {
    }

    void resetZoom();

    /**
     * Hides the session's overlay and clears the view shift; a session without one ignores it.
     */
    default void resetLayout(boolean resetPosition) {
    }

    /**
     * Drops what the session holds once it is replaced; a session holding nothing ignores it.
     */
    default void release() {
    }
}
