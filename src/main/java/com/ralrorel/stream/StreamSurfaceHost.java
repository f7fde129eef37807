/*
 * Outer holder with no state of its own; its nested listener keeps the StreamController it was
 * built with for its whole lifetime.
 */
package com.ralrorel.stream;

/**
 * The side of StreamController that DualSurfaceScaler reports to.
 */
public final class StreamSurfaceHost {

    /**
     * The scaler's listener: surface changes go to the owning controller, under its lock.
     */
    public static class ScaleListenerImpl implements DualSurfaceScaler.ScaleListener {
        public final StreamController owner;

        public ScaleListenerImpl(StreamController owner) {
            this.owner = owner;
        }
    }
}
