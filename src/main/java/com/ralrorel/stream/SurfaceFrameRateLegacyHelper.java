/*
 * Calls the two-argument Surface.setFrameRate, available from API 30, with fixed-source
 * compatibility.
 */
package com.ralrorel.stream;

import android.view.Surface;

public final class SurfaceFrameRateLegacyHelper {
    // Two-argument variant with fixed-source compatibility
    public static void setFrameRate(Surface surface, float frameRate) {
        surface.setFrameRate(frameRate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
    }
}
