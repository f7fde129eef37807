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
        HashMap<Integer, KeyboardState> map = new HashMap<>();
        this.drivers = map;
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
        float axisLeftX = event.getAxisValue(0);
        float axisLeftY = event.getAxisValue(1);
        float axisRightX = event.getAxisValue(11);
        float axisRightY = event.getAxisValue(14);
        // Readings inside the axis's flat range count as zero, so a resting stick sends no drift.
        // An axis the device does not report has no range and no flat zone.
        float axisLeftX2 = Math.abs(axisLeftX) < flat(event.getDevice(), 0) ? 0.0f : axisLeftX;
        float axisLeftY2 = Math.abs(axisLeftY) < flat(event.getDevice(), 1) ? 0.0f : axisLeftY;
        float axisRightX2 = Math.abs(axisRightX) < flat(event.getDevice(), 11) ? 0.0f : axisRightX;
        float f = Math.abs(axisRightY) < flat(event.getDevice(), 14) ? 0.0f : axisRightY;
        // Axes 0/1 (left stick) go to setTriggers and 11/14 go to setSticks. Values are scaled to
        // the short range, e.g. 0.5 becomes 16383. Y is negated because Android reports up as
        // negative.
        this.drivers.get(Integer.valueOf(sessionId)).setTriggers((short) (axisLeftX2 * 32767.0f), (short) ((-1.0f) * axisLeftY2 * 32767.0f));
        this.drivers.get(Integer.valueOf(sessionId)).setSticks((short) (axisRightX2 * 32767.0f), (short) ((-1.0f) * f * 32767.0f));
        int sessionId2 = session.intValue();
        float hatY2 = event.getAxisValue(16);
        float hatX = event.getAxisValue(15);
        // Positive hat X sets bit 3 and negative sets bit 2. Bits 3 and 2 are the same bits the
        // D-pad right and left key codes use in dispatchKey. A centred hat clears both.
        if (hatX > 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit3(true);
        } else if (hatX < 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit2(true);
        } else {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit2(false);
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit3(false);
        }
        // Positive hat Y (down) sets bit 1 and negative (up) sets bit 0. A centred hat clears
        // both.
        if (hatY2 > 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit1(true);
        } else if (hatY2 < 0.0f) {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit0(true);
        } else {
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit0(false);
            this.drivers.get(Integer.valueOf(sessionId2)).setFlagBit1(false);
        }
        int sessionId3 = session.intValue();
        // Axes 23 and 22 run 0..1 and are scaled to 0..255 before the byte cast. For example, 1.0
        // gives 255, stored as byte -1, and 0.5 gives 127.
        float leftStickController = event.getAxisValue(23);
        float rightStickController = event.getAxisValue(22);
        this.drivers.get(Integer.valueOf(sessionId3)).setAxes((byte) (leftStickController * 255.0f), (byte) (rightStickController * 255.0f));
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
        // Only action 0 (down) counts as pressed. Every other action reports a release.
        return dispatchKey(sessionId, event.getKeyCode(), action == 0);
    }

    private static float flat(InputDevice device, int axis) {
        InputDevice.MotionRange range = device.getMotionRange(axis);
        return range == null ? 0.0f : range.getFlat();
    }

    /**
     * Digital L2/R2 send full 255 or 0. The other trigger keeps the value in this session's
     * report, since setAxes writes both.
     */
    public void setTrigger(int id, boolean left, boolean state) {
        byte leftTrigger;
        byte rightTrigger;
        KeyboardState driver = this.drivers.get(Integer.valueOf(id));
        if (left) {
            int i = state ? 255 : 0;
            leftTrigger = (byte) i;
            rightTrigger = driver.state.axisY;
        } else {
            leftTrigger = driver.state.axisX;
            int i2 = state ? 255 : 0;
            rightTrigger = (byte) i2;
        }
        driver.setAxes(leftTrigger, rightTrigger);
    }

    /**
     * Callers pass the session id as deviceId. Unmapped keys return false so they propagate. Key 4
     * is Back, and SELECT is consumed without setting any bit.
     */
    public boolean dispatchKey(int deviceId, int key, boolean state) {
        switch (key) {
            case 4:
                this.drivers.get(Integer.valueOf(deviceId)).setFlagBit5(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_A /* 96 */:
                this.drivers.get(Integer.valueOf(deviceId)).setFlagBit12(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_B /* 97 */:
                this.drivers.get(Integer.valueOf(deviceId)).setFlagBit13(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_X /* 99 */:
                this.drivers.get(Integer.valueOf(deviceId)).setFlagBit14(state);
                return true;
            case KeyEvent.KEYCODE_BUTTON_Y /* 100 */:
                this.drivers.get(Integer.valueOf(deviceId)).setFlagBit15(state);
                return true;
            default:
                switch (key) {
                    // Key codes 19-22 are D-pad up, down, left and right. They map to bits 0-3,
                    // which the hat axes also drive.
                    case 19:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit0(state);
                        return true;
                    case 20:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit1(state);
                        return true;
                    case 21:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit2(state);
                        return true;
                    case 22:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit3(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_L1 /* 102 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit8(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R1 /* 103 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit9(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_L2 /* 104 */:
                        setTrigger(deviceId, true, state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_R2 /* 105 */:
                        setTrigger(deviceId, false, state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_THUMBL /* 106 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit6(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_THUMBR /* 107 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit7(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_START /* 108 */:
                        this.drivers.get(Integer.valueOf(deviceId)).setFlagBit4(state);
                        return true;
                    case KeyEvent.KEYCODE_BUTTON_SELECT /* 109 */:
                        return true;
                    default:
                        return false;
                }
        }
    }
}
