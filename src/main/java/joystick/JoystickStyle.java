/*
 * Mutable settings holder: the two ring images are fixed at construction, and every other field is
 * public. Until written, the fields default to FIXED mode, bottom-right alignment, a 20 px ring
 * margin, no arrow and sizes of zero.
 */
package joystick;

/**
 * Sizes and images of one joystick, written by the keyboard TouchView and read by
 * rocker TouchView.applyConfig. Sizes are in pixels.
 */
public final class JoystickStyle {
    public final int ringResId;
    public final int ringPressedResId;
    public int arrowResId;
    public boolean showArrow;
    public JoystickMode padStyle = JoystickMode.FIXED;
    // 0 anchors the ring bottom-left, 1 bottom-right (see PadAlignment).
    public int alignment = 1;
    // Size of the whole view.
    public float width;
    public float height;
    // Size of the touch zone around the ring centre.
    public float zoneWidth;
    public float zoneHeight;
    // Ring radius before the margin is taken off, and the thumb radius.
    public int baseSize;
    public int thumbRadius;
    public float ringMargin = 20;
    public int arrowCount;

    public JoystickStyle(int ringResId, int ringPressedResId) {
        this.ringResId = ringResId;
        this.ringPressedResId = ringPressedResId;
    }
}
