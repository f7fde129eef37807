/*
 * Sends a buttonless mouse event with code 2, or code 4 while input is suspended, through the
 * owning controller.
 */
package app.touch;

import settings.SettingsCache;

public final class DragRepeatAltRunnable implements Runnable {
    public final VirtualMouseController owner;

    public DragRepeatAltRunnable(VirtualMouseController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int code = SettingsCache.inputSuspended ? 4 : 2;
        owner.sendMouseEvent(0, 0, 0, code);
    }
}
