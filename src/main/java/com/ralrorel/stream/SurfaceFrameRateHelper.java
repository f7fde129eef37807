package com.ralrorel.stream;

import android.view.Surface;

public final class SurfaceFrameRateHelper {
    // Fixed-source compatibility, always change the frame rate
    public static void setFrameRate(Surface surface, float frameRate) {
        // The three-argument Surface.setFrameRate exists only from API 31, so callers must check
        // the level first.
        surface.setFrameRate(frameRate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE, Surface.CHANGE_FRAME_RATE_ALWAYS);
    }
}
