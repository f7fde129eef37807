/*
 * Receives gamepad reports from KeyboardState and passes them to the native client only while its
 * running flag is set. Reports that arrive while it is not running are dropped.
 */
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
        if (impl.running) {
            StreamClientImpl.dispatchGamepadEvent(impl, packetNo, r.buttons, r.leftTrigger, r.rightTrigger,
                    r.leftStickX, r.leftStickY, r.rightStickX, r.rightStickY);
        }
    }
}
