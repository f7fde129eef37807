/*
 * Two-value enum with no fields or behaviour of its own; other code relies on its declaration
 * order.
 */
package joystick;

/**
 * How a joystick takes a press: FLOATING re-centres the ring at the press point, FIXED accepts a
 * press only inside the zone around its resting centre. TouchView switches on the ordinal, so
 * FIXED must stay second.
 */
public enum JoystickMode {
    FLOATING,
    FIXED
}
