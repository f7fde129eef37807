/*
 * Turns pointer motion and key events into relative mouse moves, wheel steps and button states
 * sent through a MouseSender. Moves are the difference from the last position held in lastX and
 * lastY, and (0,0) there means no earlier sample, so that event only seeds the position. Below API
 * 26, touch down and up act as the left button. Relative-source moves send their own deltas
 * instead. Back and Menu drive the middle and right buttons, with ready flags that hold back
 * repeated presses. onMotionEvent returns false on every path.
 */
package app.input;

import android.os.Build;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.ralrorel.stream.MouseClientForwarder;
import com.ralrorel.stream.StreamClientImpl;

import input.MouseSender;

public final class MouseHandler extends InputHandler {
    public float lastX = 0.0f;
    public float lastY = 0.0f;
    /**
     * Set false once a press is sent, so repeated ACTION_DOWN events from a held key send nothing
     * more; a release sets it back to true.
     */
    public boolean menuReady = true;
    public boolean backReady = true;
    public final MouseSender mouse = new MouseSender();

    public MouseHandler() {
        StreamClientImpl impl = StreamClientImpl.getInstance();
        this.mouse.listener = new MouseClientForwarder(impl);
    }

    @Override
    public boolean onMotionEvent(MotionEvent event) {
        // Below API 26 a move sends the change from the last position, e.g. (100,50) then (110,45)
        // sends (10,-5).
        if (Build.VERSION.SDK_INT < 26) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.mouse.sendLeftButton(true);
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                this.mouse.sendLeftButton(false);
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (this.lastX != 0.0f || this.lastY != 0.0f) {
                    int dx = (int) (event.getX() - this.lastX);
                    int dy = (int) (event.getY() - this.lastY);
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    this.mouse.sendMove(dx, dy);
                    return false;
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
            }
        }
        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            float vScroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            // Only the sign of the vertical scroll is kept: each event is one step of 120,
            // negative when the axis is below zero, so a value of 0 also gives +120.
            this.mouse.sendWheel(vScroll < 0.0f ? -120 : 120);
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
            // The first hover event only records the position and sends no move.
            if (this.lastX == 0.0f && this.lastY == 0.0f) {
                this.lastX = event.getX();
                this.lastY = event.getY();
                return false;
            }
            int dx = (int) (event.getX() - this.lastX);
            int dy = (int) (event.getY() - this.lastY);
            this.lastX = event.getX();
            this.lastY = event.getY();
            this.mouse.sendMove(dx, dy);
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Relative-source coordinates are already deltas, so the current and historical
            // samples are added into one move, e.g. 3 with history 2 and 1 sends 6.
            if (event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE) {
                float tx = event.getX();
                for (int i = 0; i < event.getHistorySize(); i++) {
                    tx += event.getHistoricalX(i);
                }
                float ty = event.getY();
                for (int i2 = 0; i2 < event.getHistorySize(); i2++) {
                    ty += event.getHistoricalY(i2);
                }
                this.mouse.sendMove((int) tx, (int) ty);
                this.lastX = (int) event.getX();
                this.lastY = (int) event.getY();
            } else if (Build.VERSION.SDK_INT < 26) {
                return false;
            } else {
                if (this.lastX != 0.0f || this.lastY != 0.0f) {
                    int dx = (int) (event.getX() - this.lastX);
                    int dy = (int) (event.getY() - this.lastY);
                    this.lastX = (int) event.getX();
                    this.lastY = (int) event.getY();
                    this.mouse.sendMove(dx, dy);
                } else {
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        int action = event.getAction();
        return handleKey(event.getKeyCode(), action == KeyEvent.ACTION_DOWN);
    }

    /**
     * Only Back and Menu are consumed, as the middle and right buttons; other keys return false.
     */
    public boolean handleKey(int key, boolean state) {
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                // A press goes out only while backReady is true, and a release is always sent and
                // re-arms the flag.
                if (state) {
                    if (this.backReady) {
                        this.mouse.sendMiddleButton(state);
                        this.backReady = false;
                        break;
                    }
                } else {
                    this.mouse.sendMiddleButton(state);
                    this.backReady = true;
                    break;
                }
                break;
            case KeyEvent.KEYCODE_MENU /* 82 */:
                if (state) {
                    if (this.menuReady) {
                        this.mouse.sendRightButton(true);
                        this.menuReady = false;
                        break;
                    }
                } else {
                    this.mouse.sendRightButton(false);
                    this.menuReady = true;
                    break;
                }
                break;
            default:
                return false;
        }
        return true;
    }
}
