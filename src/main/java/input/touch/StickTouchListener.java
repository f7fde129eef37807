/*
 * onMove and onReset are final, and both go through send. send fetches the gamepad driver from the
 * StreamController singleton on every call and hands the driver's state to setAxes. Subclasses
 * change only which stick setAxes writes.
 */
package input.touch;

import com.ralrorel.stream.StreamController;

import app.stream.bridge.StreamManager;
import input.KeyboardState;
import listener.TouchListener;

/**
 * Joystick that drives the right stick of the on-screen gamepad (slot 0). The stick position
 * -1..1 is scaled to -32767..32767, y positive upward as in XInput; a reset sends the centre.
 */
public class StickTouchListener implements TouchListener {

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }

    @Override
    public final void onMove(float x, float y) {
        // The cast truncates toward zero: 0.5 gives 16383, and 1 or -1 give 32767 or -32767, never
        // -32768.
        send((short) (x * 32767f), (short) (y * 32767f));
    }

    @Override
    public final void onReset() {
        send((short) 0, (short) 0);
    }

    // Nothing is sent while no gamepad driver is bound.
    public final void send(short x, short y) {
        StreamManager driver = StreamController.getInstance().inputController.gamepadDriver;
        if (driver != null) {
            setAxes(driver.gamepadState, x, y);
        }
    }

    public void setAxes(KeyboardState state, short x, short y) {
        state.setRightStick(x, y);
    }
}
