/*
 * Abstract entry point for motion events: handleEvent delegates to the subclass's dispatchMotion
 * and returns its boolean unchanged as the consumed flag. TouchPoint is an immutable holder whose
 * four fields are fixed at construction.
 */
package com.ralrorel.stream;

import android.view.MotionEvent;

/**
 * Base of StreamController.InputController: the motion events the stream screen captures are
 * handed to the controller through handleEvent.
 */
public abstract class InputAdapter {

    /**
     * One touch point as StreamClientImpl.sendTouchEvents sends it: pointer index, kind of touch,
     * and position.
     */
    public static final class TouchPoint {
        public final int index;
        public final int kind;
        public final float x;
        public final float y;

        public TouchPoint(int index, int kind, float x, float y) {
            this.index = index;
            this.kind = kind;
            this.x = x;
            this.y = y;
        }
    }

    public abstract boolean dispatchMotion(MotionEvent me);

    public boolean handleEvent(MotionEvent event) {
        return dispatchMotion(event);
    }
}
