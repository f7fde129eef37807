package com.ralrorel.stream;

import input.MouseSender;

/**
 * Only stores the client and declares no listener methods of its own.
 */
public final class ClientForwarder2 implements MouseSender.MouseListener {

    public final StreamClientImpl impl;

    public ClientForwarder2(StreamClientImpl impl) {
        this.impl = impl;
    }
}
