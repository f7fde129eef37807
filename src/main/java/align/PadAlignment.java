/*
 * Maps a stored alignment number back to a corner ordinal: with two corners, 0 and 1 map to
 * themselves and anything else to -1.
 */
package align;

/**
 * Corner a joystick rests in. ordinal(int) gives the ordinal for a stored alignment value, or -1
 * for a value that names no corner.
 */
public enum PadAlignment {
    BOTTOM_LEFT,
    BOTTOM_RIGHT;

    public static int ordinal(int alignment) {
        return alignment >= 0 && alignment < values().length ? values()[alignment].ordinal() : -1;
    }
}
