/*
 * Mouse listener adapter that holds a StreamClientImpl reference, set once in the constructor and
 * never changed afterwards.
 */
package com.ralrorel.stream;

import input.MouseSender;

/**
 * Only stores the client and declares no listener methods of its own.
 */
public final class MouseClientForwarder implements MouseSender.MouseListener {

    public final StreamClientImpl impl;

    public MouseClientForwarder(StreamClientImpl impl) {
        this.impl = impl;
    }
}
