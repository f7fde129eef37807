/*
 * Picks a handler for each input event and drops a session's gamepad state; findHandler walks
 * handlers in list order and returns the first match, so registration order decides between
 * matching handlers.
 */
package app.input;

import android.view.InputEvent;

import java.util.ArrayList;

public final class InputDispatcher {
    public static final InputDispatcher instance = new InputDispatcher();
    public final ArrayList<InputHandler> handlers = new ArrayList<>();

    public final InputHandler findHandler(InputEvent ev) {
        for (InputHandler handler : this.handlers) {
            // A handler matches on equal product and vendor ids, or when all the event's source
            // bits lie within the handler's source, e.g. handler source 0x3 matches event source
            // 0x1.
            if ((handler.productId == ev.getDevice().getProductId() && handler.vendorId == ev.getDevice().getVendorId()) || handler.source == ev.getSource() || (ev.getSource() & handler.source) == ev.getSource()) {
                return handler;
            }
        }
        return null;
    }

    public final void removeDevice(int id) {
        for (InputHandler handler : this.handlers) {
            if (handler.type == 0) {
                ((GamepadHandler) handler).drivers.remove(Integer.valueOf(id));
                break;
            }
        }
    }
}
