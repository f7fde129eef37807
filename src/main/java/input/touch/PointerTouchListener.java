/*
 * Overrides only setAxes, so the scaling, the reset and the driver check inherited from
 * StickTouchListener apply unchanged to the left stick.
 */
package input.touch;

import input.KeyboardState;

/**
 * Joystick that drives the left stick of the on-screen gamepad; KeyboardState keeps the left stick
 * in its leftStickX/leftStickY fields, set through setLeftStick.
 */
public final class PointerTouchListener extends StickTouchListener {

    @Override
    public void setAxes(KeyboardState state, short x, short y) {
        state.setLeftStick(x, y);
    }
}
