/*
 * Sends a buttonless mouse event with code 4, or code 2 while input is suspended, the reverse of
 * DragRepeatAltRunnable.
 */
package app.touch;

import settings.SettingsCache;

public final class DragRepeatRunnable implements Runnable {
    public final VirtualMouseController owner;

    public DragRepeatRunnable(VirtualMouseController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int code = SettingsCache.inputSuspended ? 2 : 4;
        owner.sendMouseEvent(0, 0, 0, code);
    }
}
