/*
 * Keeps one mutable gamepad-style report per client and tells a listener when a setter actually
 * changes it. Each setter copies all seven report fields into locals, writes one or two fields or
 * one bit of buttons, and then compares old against new. Only when they differ does it pass
 * clientId and the live state object to forwardGamepadEvent. The listener is optional, but when
 * set it must be a StreamEventForwarder, because every setter casts to that type. All setters
 * share one state instance, so a listener that keeps the report sees later changes made to it.
 */
package input;

public final class KeyboardState {
    /**
     * Fixed at construction and passed unchanged with every notification.
     */
    public final int clientId;

    /**
     * An inner (non-static) class, so each report is tied to its enclosing KeyboardState; every
     * field starts at zero.
     */
    public final class KeyboardReport {
        /**
         * Triggers are Java bytes, so they are signed and stored exactly as passed, with no range
         * applied.
         */
        public byte leftTrigger = 0;
        public byte rightTrigger = 0;
        /**
         * Bit set for digital inputs; the setters below touch bits 0 to 9 and 12 to 15 and no
         * others.
         */
        public int buttons = 0;
        /**
         * Stick axes are signed 16-bit values, stored without clamping.
         */
        public short leftStickX = 0;
        public short leftStickY = 0;
        public short rightStickX = 0;
        public short rightStickY = 0;

        @Override
        public final boolean equals(Object o) {
            KeyboardReport a = this; // this
            KeyboardReport b = (KeyboardReport) o; // other

            return a.buttons == b.buttons &&
                a.leftTrigger == b.leftTrigger &&
                a.rightTrigger == b.rightTrigger &&
                a.leftStickX == b.leftStickX &&
                a.leftStickY == b.leftStickY &&
                a.rightStickX == b.rightStickX &&
                a.rightStickY == b.rightStickY;
        }
    }

    /**
     * Final and created once, so every setter mutates and reports this same object, which is never
     * replaced.
     */
    public final KeyboardReport state = new KeyboardReport();
    /**
     * May stay null; the setters then still update state but send nothing.
     */
    public StateListener listener;

    /**
     * Writes both trigger bytes (leftTrigger, rightTrigger), so one notification covers a change to
     * either or both.
     */
    public final void setTriggers(byte left, byte right) {
        // prev is the live state, not a copy, so the seven locals below are the only record of the
        // values before the write.
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        // Only the trigger fields change here, so the comparison below can differ only through
        // prevLT or prevRT.
        prev.leftTrigger = left;
        prev.rightTrigger = right;

        // the listener is only told when the report has changed
        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            // Throws ClassCastException if listener is any StateListener other than a
            // StreamEventForwarder.
            StateListener l = this.listener;
            // snap is the same object as state, so the listener receives the already-updated
            // values by reference.
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Same pattern for leftStickX and leftStickY. Passing the values already stored sends nothing.
     */
    public final void setLeftStick(short x, short y) {
        // Example: with leftStickX 100 and leftStickY -5, a call with (100, 20) differs only in
        // the Y axis and sends one notification.
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.leftStickX = x;
        prev.leftStickY = y;

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            // The listener field is read again here, after the null check in the condition.
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Same pattern for rightStickX and rightStickY, with one notification for a change to either or
     * both.
     */
    public final void setRightStick(short x, short y) {
        // With the right stick at (0, 0), a call with (0, 300) sends a notification, and repeating
        // (0, 300) sends nothing.
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.rightStickX = x;
        prev.rightStickY = y;

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Sets or clears only bit 0 of buttons and leaves every other bit as it was. For example, buttons
     * 0x05 with true stays 0x05 and nothing is sent. With false it becomes 0x04 and the listener
     * is called.
     */
    public final void setDpadUp(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        // OR with the mask sets the bit and AND with its complement clears it, so repeated presses
        // or repeated releases leave buttons unchanged.
        prev.buttons = flag ? (prev.buttons | 0x01) : (prev.buttons & ~0x01);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 1 (mask 0x02): buttons 0x01 with true becomes 0x03 and notifies, and a second true sends
     * nothing.
     */
    public final void setDpadDown(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x02) : (prev.buttons & ~0x02);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 2 (mask 0x04): from 0x0F, false gives 0x0B and notifies.
     */
    public final void setDpadLeft(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x04) : (prev.buttons & ~0x04);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 3 (mask 0x08) is independent of the other three direction bits, so up and right can both
     * be set, giving 0x09.
     */
    public final void setDpadRight(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x08) : (prev.buttons & ~0x08);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 4 (mask 0x10). The other fields are still compared, but after this write only buttons
     * can differ.
     */
    public final void setStart(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x10) : (prev.buttons & ~0x10);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 5 (mask 0x20): clearing it when it is already clear leaves buttons unchanged and sends
     * nothing.
     */
    public final void setBack(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x20) : (prev.buttons & ~0x20);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 6 (mask 0x40): from 0x00, true gives 0x40.
     */
    public final void setLeftThumb(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x40) : (prev.buttons & ~0x40);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 7 (mask 0x80): with this and setLeftThumb both true, the low byte of buttons includes
     * 0xC0.
     */
    public final void setRightThumb(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x80) : (prev.buttons & ~0x80);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 8 (mask 0x100), the first bit above the low byte of buttons; 0xFF with true becomes
     * 0x1FF.
     */
    public final void setLeftShoulder(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x100) : (prev.buttons & ~0x100);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 9 (mask 0x200), the last bit before the gap at bits 10 and 11.
     */
    public final void setRightShoulder(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x200) : (prev.buttons & ~0x200);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * The masks jump from 0x200 to 0x1000 here, so bits 10 and 11 of buttons are never changed by
     * these setters.
     */
    public final void setButtonA(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        // Bit 12 (mask 0x1000): buttons 0x0200 with true becomes 0x1200.
        prev.buttons = flag ? (prev.buttons | 0x1000) : (prev.buttons & ~0x1000);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 13 (mask 0x2000): 0x1000 with true becomes 0x3000.
     */
    public final void setButtonB(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x2000) : (prev.buttons & ~0x2000);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 14 (mask 0x4000): 0x7000 with false becomes 0x3000.
     */
    public final void setButtonX(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x4000) : (prev.buttons & ~0x4000);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * Bit 15 (mask 0x8000) is the highest bit any setter touches. With A, B, X and Y all set,
     * buttons & 0xF000 equals 0xF000, and higher bits of the int stay as they were.
     */
    public final void setButtonY(boolean flag) {
        KeyboardReport prev = state;

        int prevButtons = prev.buttons;
        byte prevLT = prev.leftTrigger;
        byte prevRT = prev.rightTrigger;
        short prevLX = prev.leftStickX;
        short prevLY = prev.leftStickY;
        short prevRX = prev.rightStickX;
        short prevRY = prev.rightStickY;

        prev.buttons = flag ? (prev.buttons | 0x8000) : (prev.buttons & ~0x8000);

        if (listener != null && !(prevButtons == prev.buttons && prevLT == prev.leftTrigger && prevRT == prev.rightTrigger
                && prevLX == prev.leftStickX && prevLY == prev.leftStickY && prevRX == prev.rightStickX && prevRY == prev.rightStickY)) {
            StateListener l = this.listener;
            KeyboardReport snap = prev;
            int id = this.clientId;
            ((com.ralrorel.stream.StreamEventForwarder) l).forwardGamepadEvent(id, snap);
        }
    }

    /**
     * The callback shape for notifications. The setters reach it only through a cast to
     * StreamEventForwarder, whose forwardGamepadEvent takes the same clientId and report.
     */
    public interface StateListener {
        void forwardGamepadEvent(int clientId, KeyboardReport report);
    }

    /**
     * Sets only clientId. state starts all zero and listener null, so a first setter call with
     * all-zero inputs sends nothing.
     */
    public KeyboardState(int clientId) {
        this.clientId = clientId;
    }
}
