/*
 * Key listener adapter that holds a StreamClientImpl reference, set once in the constructor and
 * never changed.
 */
package com.ralrorel.stream;

import input.KeySender;

/**
 * Only stores the client and declares no listener methods of its own.
 */
public final class KeyClientForwarder implements KeySender.KeyListener {

    public final StreamClientImpl impl;

    public KeyClientForwarder(StreamClientImpl impl) {
        this.impl = impl;
    }
}
