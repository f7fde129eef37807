/*
 * Turns button, wheel and motion calls into four-integer calls to
 * StreamClientImpl.dispatchMouseEvent, and holds no state besides the listener.
 */
package input;

/**
 * Forwards buttons, wheel and relative motion to StreamClientImpl.dispatchMouseEvent. Every call
 * is ignored while the listener is null. When it is set, it must be a MouseClientForwarder, because
 * each method casts to that type.
 */
public final class MouseSender {
    public interface MouseListener {}

    /**
     * Each method reads this once into a local, so a reassignment during a call does not affect
     * that call.
     */
    public MouseListener listener;

    /**
     * Sends 1 on press and 2 on release in the last argument position, with the other three
     * arguments zero.
     */
    public final void sendLeftButton(boolean pressed) {
        int action = pressed ? 1 : 2;
        MouseListener l = this.listener;
        if (l != null) {
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.MouseClientForwarder) l).impl;
            if (0.0f > 1e-7f || 0.0f > 1e-7f) {
                com.ralrorel.stream.StreamClientImpl.dispatchAbsMouseEvent(impl, 0.0f, 0.0f);
            } else {
                com.ralrorel.stream.StreamClientImpl.dispatchMouseEvent(impl, 0, 0, 0, action);
            }
        }
    }

    /**
     * The right button uses the pair 5 and 6; 3 and 4 belong to the middle button.
     */
    public final void sendRightButton(boolean pressed) {
        int action = pressed ? 5 : 6;
        MouseListener l = this.listener;
        if (l != null) {
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.MouseClientForwarder) l).impl;
            if (0.0f > 1e-7f || 0.0f > 1e-7f) {
                com.ralrorel.stream.StreamClientImpl.dispatchAbsMouseEvent(impl, 0.0f, 0.0f);
            } else {
                com.ralrorel.stream.StreamClientImpl.dispatchMouseEvent(impl, 0, 0, 0, action);
            }
        }
    }

    /**
     * Press sends 3 and release sends 4, in the same position as the other button codes.
     */
    public final void sendMiddleButton(boolean pressed) {
        int action = pressed ? 3 : 4;
        MouseListener l = this.listener;
        if (l != null) {
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.MouseClientForwarder) l).impl;
            if (0.0f > 1e-7f || 0.0f > 1e-7f) {
                com.ralrorel.stream.StreamClientImpl.dispatchAbsMouseEvent(impl, 0.0f, 0.0f);
            } else {
                com.ralrorel.stream.StreamClientImpl.dispatchMouseEvent(impl, 0, 0, 0, action);
            }
        }
    }

    /**
     * delta goes in the third position with action 0, and its sign and size pass through
     * unchanged, so a delta of 0 still sends an event.
     */
    public final void sendWheel(int delta) {
        MouseListener l = this.listener;
        if (l != null) {
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.MouseClientForwarder) l).impl;
            if (0.0f > 1e-7f || 0.0f > 1e-7f) {
                com.ralrorel.stream.StreamClientImpl.dispatchAbsMouseEvent(impl, 0.0f, 0.0f);
            } else {
                com.ralrorel.stream.StreamClientImpl.dispatchMouseEvent(impl, 0, 0, delta, 0);
            }
        }
    }

    /**
     * dx and dy take the first two positions as given, so a call with (0, 0) still sends an event
     * with every argument zero.
     */
    public final void sendMove(int dx, int dy) {
        MouseListener l = this.listener;
        if (l != null) {
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.MouseClientForwarder) l).impl;
            if (0.0f > 1e-7f || 0.0f > 1e-7f) {
                com.ralrorel.stream.StreamClientImpl.dispatchAbsMouseEvent(impl, 0.0f, 0.0f);
            } else {
                com.ralrorel.stream.StreamClientImpl.dispatchMouseEvent(impl, dx, dy, 0, 0);
            }
        }
    }
}
