package app.input;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import input.DeviceMonitor;
import input.KeyboardState;

import java.util.HashMap;

/**
 * Routes gamepad motion and keys to the KeyboardState of the session registered for the device.
 * drivers is keyed by session id.
 */
public final class GamepadHandler extends InputHandler {
    public final HashMap<Integer, KeyboardState> drivers;

    public GamepadHandler() {
        this.drivers = new HashMap<>();
        this.type = 0;
    }

    @Override
    public boolean onMotionEvent(MotionEvent event) {
        // Session registered for this input device, keyed by the device id as text
        Integer session = (Integer) DeviceMonitor.sessionByDevice.get(String.valueOf(event.getDevice().getId()));
        // Devices without a registered session are left unconsumed, so the event passes on.
        if (session == null) {
            return false;
        }
        int sessionId = session.intValue();
        float axisLeftX = event.getAxisValue(MotionEvent.AXIS_X);
        float axisLeftY = event.getAxisValue(MotionEvent.AXIS_Y);
        float axisRightX = event.getAxisValue(MotionEvent.AXIS_Z);
        float axisRightY = event.getAxisValue(MotionEvent.AXIS_RZ);
        // Readings inside the axis's flat range count as zero, so a resting stick sends no drift.
        // An axis the device does not report has no range and no flat zone.
        float leftX = Math.abs(axisLeftX) < flat(event.getDevice(), MotionEvent.AXIS_X) ? 0.0f : axisLeftX;
        float leftY = Math.abs(axisLeftY) < flat(event.getDevice(), MotionEvent.AXIS_Y) ? 0.0f : axisLeftY;
        float rightX = Math.abs(axisRightX) < flat(event.getDevice(), MotionEvent.AXIS_Z) ? 0.0f : axisRightX;
        float rightY = Math.abs(axisRightY) < flat(event.getDevice(), MotionEvent.AXIS_RZ) ? 0.0f : axisRightY;
        // Axes X/Y go to setLeftStick and Z/RZ go to setRightStick. Values are scaled to
        // the short range, e.g. 0.5 becomes 16383. Y is negated because Android reports up as
        // negative.
        this.drivers.get(Integer.valueOf(sessionId)).setLeftStick((short) (leftX * 32767.0f), (short) ((-1.0f) * leftY * 32767.0f));
        this.drivers.get(Integer.valueOf(sessionId)).setRightStick((short) (rightX * 32767.0f), (short) ((-1.0f) * rightY * 32767.0f));
        float hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        float hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        // Positive hat X sets bit 3 and negative sets bit 2. Bits 3 and 2 are the same bits the
        // D-pad right and left key codes use in dispatchKey. A centred hat clears both.
        if (hatX > 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadRight(true);
        } else if (hatX < 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadLeft(true);
        } else {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadLeft(false);
            this.drivers.get(Integer.valueOf(sessionId)).setDpadRight(false);
        }
        // Positive hat Y (down) sets bit 1 and negative (up) sets bit 0. A centred hat clears
        // both.
        if (hatY > 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadDown(true);
        } else if (hatY < 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadUp(true);
        } else {
            this.drivers.get(Integer.valueOf(sessionId)).setDpadUp(false);
            this.drivers.get(Integer.valueOf(sessionId)).setDpadDown(false);
        }
        // Axes BRAKE and GAS run 0..1 and are scaled to 0..255 before the byte cast. E.g. 1.0
        // gives 255, stored as byte -1, and 0.5 gives 127.
        float leftTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        float rightTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);
        this.drivers.get(Integer.valueOf(sessionId)).setTriggers((byte) (leftTrigger * 255.0f), (byte) (rightTrigger * 255.0f));
        // Any motion from a device with a session is consumed.
        return true;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        Integer session = (Integer) DeviceMonitor.sessionByDevice.get(String.valueOf(event.getDevice().getId()));
        if (session == null) {
            return false;
        }
        int sessionId = session.intValue();
        int action = event.getAction();
        // Only ACTION_DOWN counts as pressed. Every other action reports a release.
        return dispatchKey(sessionId, event.getKeyCode(), action == KeyEvent.ACTION_DOWN);
    }

    private static float flat(InputDevice device, int axis) {
        InputDevice.MotionRange range = device.getMotionRange(axis);
        return range == null ? 0.0f : range.getFlat();
    }

    /**
     * Digital L2/R2 send full 255 or 0. The other trigger keeps the value in this session's
     * report, since setTriggers writes both.
     */
    public void setTrigger(int id, boolean left, boolean state) {
        byte leftTrigger;
        byte rightTrigger;
        KeyboardState driver = this.drivers.get(Integer.valueOf(id));
        if (left) {
            leftTrigger = (byte) (state ? 255 : 0);
            rightTrigger = driver.state.rightTrigger;
        } else {
            leftTrigger = driver.state.leftTrigger;
            rightTrigger = (byte) (state ? 255 : 0);
        }
        driver.setTriggers(leftTrigger, rightTrigger);
    }

    /**
     * Callers pass the session id as deviceId. Unmapped keys return false so they propagate.
     * SELECT is consumed without setting any bit.
     */
    public boolean dispatchKey(int deviceId, int key, boolean state) {
        switch (key) {
            case KeyEvent.KEYCODE_BACK:
                this.drivers.get(Integer.valueOf(deviceId)).setBack(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_A /* 96 */:
                this.drivers.get(Integer.valueOf(deviceId)).setButtonA(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_B /* 97 */:
                this.drivers.get(Integer.valueOf(deviceId)).setButtonB(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_X /* 99 */:
                this.drivers.get(Integer.valueOf(deviceId)).setButtonX(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_Y /* 100 */:
                this.drivers.get(Integer.valueOf(deviceId)).setButtonY(state);
                return true;
            default:
                switch (key) {
                    // The D-pad keys map to bits 0-3, which the hat axes also drive.
                    case KeyEvent.KEYCODE_DPAD_UP:
                        this.drivers.get(Integer.valueOf(deviceId)).setDpadUp(state);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        this.drivers.get(Integer.valueOf(deviceId)).setDpadDown(state);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        this.drivers.get(Integer.valueOf(deviceId)).setDpadLeft(state);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        this.drivers.get(Integer.valueOf(deviceId)).setDpadRight(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_L1 /* 102 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setLeftShoulder(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R1 /* 103 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setRightShoulder(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_L2 /* 104 */:
                        setTrigger(deviceId, true, state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R2 /* 105 */:
                        setTrigger(deviceId, false, state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_THUMBL /* 106 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setLeftThumb(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_THUMBR /* 107 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setRightThumb(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_START /* 108 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setStart(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_SELECT /* 109 */:
                        return true;
                    default:
                        return false;
                }
        }
    }
}
