package input;

/**
 * Holds one client's current report and pushes it to the listener after any setter that actually
 * changes a field. Every setter follows the same steps: copy all seven fields, write the new
 * value, then compare every field with its copy.
 */
public final class KeyboardState {
    /**
     * Passed unchanged as the first argument of every forwardGamepadEvent call.
     */
    public final int clientId;

    /**
     * All seven fields start at zero. They are public, so a direct write changes the report
     * without any notification. Only the setters below notify.
     */
    public final class KeyboardReport {
        public byte axisX = 0;
        public byte axisY = 0;
        public int flags = 0;
        public short sliderX = 0;
        public short sliderY = 0;
        public short padX = 0;
        public short padY = 0;

        /**
         * Equal when all seven fields match. These are the same fields the setters compare when
         * deciding whether to notify.
         */
        @Override
        public final boolean equals(Object o) {
            KeyboardReport a = this; // this
            KeyboardReport b = (KeyboardReport) o; // other

            return a.flags == b.flags &&
                a.axisX == b.axisX &&
                a.axisY == b.axisY &&
                a.sliderX == b.sliderX &&
                a.sliderY == b.sliderY &&
                a.padX == b.padX &&
                a.padY == b.padY;
        }
    }

    /**
     * There is a single instance for the life of the object. Setters change it in place rather
     * than replacing it, so the reference handed to the listener reflects later calls too.
     */
    public final KeyboardReport state = new KeyboardReport();
    /**
     * May be null; setters then still update state, but nobody is told. When it is set, it must be
     * a StreamEventForwarder, because every setter casts to that type.
     */
    public StateListener listener;

    /**
     * Writes both trigger bytes (axisX, axisY), so one notification covers a change to either or both.
     */
    public final void setTriggers(byte x, byte y) {
        KeyboardReport prev = state;

        // These copies must be taken before the write, since comparing against them afterwards is
        // what detects a change. Copies taken after the write would always match and suppress
        // every notification.
        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.axisX = x;
        prev.axisY = y;

        // the listener is only told when the report has changed
        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            // The report passed on is the live state object, not a copy.
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Same pattern for sliderX and sliderY. Passing the values already stored sends nothing.
     */
    public final void setLeftStick(short sx, short sy) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.sliderX = sx;
        prev.sliderY = sy;

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Same pattern for padX and padY, with one notification for a change to either or both.
     */
    public final void setRightStick(short px, short py) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.padX = px;
        prev.padY = py;

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Sets or clears only bit 0 of flags and leaves every other bit as it was. For example, flags
     * 0x05 with true stays 0x05 and nothing is sent. With false it becomes 0x04 and the listener
     * is called.
     */
    public final void setDpadUp(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x01) : (prev.flags & ~0x01);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Same form as bit 0 with mask 0x02. Each following setter differs only in its mask, doubling
     * up to 0x200 for bit 9.
     */
    public final void setDpadDown(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x02) : (prev.flags & ~0x02);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setDpadLeft(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x04) : (prev.flags & ~0x04);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setDpadRight(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x08) : (prev.flags & ~0x08);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setStart(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x10) : (prev.flags & ~0x10);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setBack(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x20) : (prev.flags & ~0x20);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setLeftThumb(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x40) : (prev.flags & ~0x40);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setRightThumb(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x80) : (prev.flags & ~0x80);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setLeftShoulder(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x100) : (prev.flags & ~0x100);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setRightShoulder(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x200) : (prev.flags & ~0x200);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * The masks jump from 0x200 to 0x1000 here, so bits 10 and 11 of flags are never changed by
     * these setters.
     */
    public final void setButtonA(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x1000) : (prev.flags & ~0x1000);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setButtonB(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x2000) : (prev.flags & ~0x2000);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setButtonX(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        prev.flags = flag ? (prev.flags | 0x4000) : (prev.flags & ~0x4000);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public final void setButtonY(boolean flag) {
        KeyboardReport prev = state;

        int prevFlags = prev.flags;
        byte prevX = prev.axisX;
        byte prevY = prev.axisY;
        short prevSX = prev.sliderX;
        short prevSY = prev.sliderY;
        short prevPX = prev.padX;
        short prevPY = prev.padY;

        // 0x8000 lies well below the int sign bit, so ~0x8000 clears only bit 15. The upper bits
        // stay as they were.
        prev.flags = flag ? (prev.flags | 0x8000) : (prev.flags & ~0x8000);

        if (listener != null && !(prevFlags == prev.flags && prevX == prev.axisX && prevY == prev.axisY
                && prevSX == prev.sliderX && prevSY == prev.sliderY && prevPX == prev.padX && prevPY == prev.padY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    public interface StateListener {
        void forwardGamepadEvent(int clientId, KeyboardReport report);
    }

    public KeyboardState(int clientId) {
        this.clientId = clientId;
    }
}
