package com.ralrorel.stream;

import input.KeyboardState;

public final class StreamEventForwarder implements KeyboardState.StateListener {
    public final StreamClientImpl impl;

    public StreamEventForwarder(StreamClientImpl impl) {
        this.impl = impl;
    }

    @Override
    public void forwardGamepadEvent(int packetNo, KeyboardState.KeyboardReport r) {
        StreamClientImpl impl = this.impl;
        // Gamepad reports are dropped unless startStream succeeded and stopStream has not run
        // since.
        if (impl.running) {
            StreamClientImpl.dispatchGamepadEvent(impl, packetNo, r.flags, r.axisX, r.axisY,
                    r.sliderX, r.sliderY, r.padX, r.padY);
        }
    }
}
