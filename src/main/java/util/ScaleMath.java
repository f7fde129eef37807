/*
 * Pure float arithmetic, with no view access.
 */
package util;

/**
 * Position math for scaling a view about a pivot.
 */
public final class ScaleMath {
    /**
     * The new position of a view of the given size at pos when it is drawn at scaledSize about
     * pivot (0 = start, 0.5 = centre, 1 = end): pos + (size - scaledSize) * pivot.
     */
    public static float scaleOffset(float size, float scaledSize, float pivot, float pos) {
        // Example: a size of 100 drawn at 80 about pivot 0.5 from pos 10 gives 10 + 20 * 0.5 = 20.
        return pos + (size - scaledSize) * pivot;
    }
}
