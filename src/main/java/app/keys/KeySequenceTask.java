/*
 * Presses a named list of key codes as one held combination, sending each key down in list order
 * before any of them is released. sendKeys starts the recursive press at the first key of the
 * list.
 */
package app.keys;

import app.core.ServiceRegistry;
import app.input3.KeyboardUtils;

import java.util.List;

public class KeySequenceTask {
    public final String name;
    public final int keyCode;
    public final List<Integer> keys;
    public final KeyboardUtils keyboard;

    public int getKeyCode() {
        return this.keyCode;
    }

    // Each key stays pressed while the following keys are sent, then all are released in reverse order.
    public final void pressKeysFrom(int start, List<Integer> keyList) {
        // For keys [A, B, C] the calls are A down, wait, B down, wait, C down, wait, then C up, B
        // up and A up; start must be a valid index into keyList.
        int next = start + 1;
        int key = keyList.get(start);
        KeyboardUtils.sendKey(key, 1);
        try {
            Thread.sleep(50L);
        } catch (InterruptedException ignored) {}
        if (next < keyList.size()) {
            this.pressKeysFrom(next, keyList);
        }
        KeyboardUtils.sendKey(key, 0);
    }

    public void sendKeys() {
        this.pressKeysFrom(0, this.keys);
    }

    public KeySequenceTask(String name, int code, List<Integer> keys) {
        this.name = name;
        this.keyCode = code;
        this.keys = keys;
        // The bus is read from the service registry at the moment the task is built.
        this.keyboard = ServiceRegistry.holder.get().bus;
    }
}
