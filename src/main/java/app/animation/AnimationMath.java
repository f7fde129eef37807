/*
 * Two static helpers for linear remapping: both compute (value - origin) times factor plus base,
 * so they give the same result for the same arguments.
 */
package app.animation;

public final class AnimationMath {
    /**
     * Example: value 5, origin 2, scale 3 and base 1 give (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float origin, float scale, float base) {
        return ((value - origin) * scale) + base;
    }

    /**
     * Blends from origin towards value by fraction, starting at base: (value - origin) * fraction + base.
     */
    public static float lerp(float value, float origin, float fraction, float base) {
        return ((value - origin) * fraction) + base;
    }
}
