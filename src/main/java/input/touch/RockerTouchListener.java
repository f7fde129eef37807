/*
 * Stores the stick position from onMove, and a self-reposting runnable reads it every 16 ms, so
 * the pointer moves at the handler's pace rather than at the pace of touch events. onTouchDown
 * starts the GestureController and the loop. onReset stops the loop, zeroes the stick and resets
 * the controller.
 */
package input.touch;

import android.os.Handler;

import app.input2.GestureController;
import listener.TouchListener;

/**
 * Joystick that moves the remote mouse. While the stick is held the pointer moves every 16 ms by
 * up to STEP px times the plan's sensitivity, in the stick's direction. Type 15 only moves; 16
 * holds the left button and 17 the right button from touch-down until the stick resets.
 */
public final class RockerTouchListener implements TouchListener {
    public static final float STEP = 10f;

    public final float xSensitivity;
    public final float ySensitivity;
    public final int type;
    public final GestureController tracker = new GestureController();
    /**
     * new Handler() binds to the looper of the thread that constructs it, so the listener must be
     * created on a thread that has a looper, and the loop runs on that thread.
     */
    public final Handler handler = new Handler();
    // Last stick position, -1..1 with y upward.
    public float stickX;
    public float stickY;

    public final Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            // Screen y grows downward, so an upward stick moves the pointer up.
            tracker.onMove(xSensitivity, ySensitivity, tracker.lastX + stickX * STEP, tracker.lastY - stickY * STEP);
            handler.postDelayed(this, 16);
        }
    };

    public RockerTouchListener(float xSensitivity, float ySensitivity, int type) {
        this.xSensitivity = xSensitivity;
        this.ySensitivity = ySensitivity;
        this.type = type;
    }

    @Override
    public void onTouchDown() {
        // GestureController presses nothing for 0, the left button for 1 and the right for 2.
        tracker.start(0f, 0f, type - 15);
        // Removing first keeps a repeated touch-down from running two loops at the same time.
        handler.removeCallbacks(moveRunnable);
        handler.post(moveRunnable);
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public void onMove(float x, float y) {
        stickX = x;
        stickY = y;
    }

    @Override
    public void onReset() {
        handler.removeCallbacks(moveRunnable);
        stickX = 0f;
        stickY = 0f;
        tracker.reset();
    }
}
