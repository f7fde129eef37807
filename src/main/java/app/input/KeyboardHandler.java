/*
 * Forwards every key except volume to a KeySender, whose listener is bound to the shared stream
 * client instance when the handler is constructed.
 */
package app.input;

import android.view.KeyEvent;

import com.ralrorel.stream.KeyClientForwarder;
import com.ralrorel.stream.StreamClientImpl;

import input.KeySender;

public final class KeyboardHandler extends InputHandler {
    public final KeySender driver = new KeySender();

    public KeyboardHandler() {
        StreamClientImpl impl = StreamClientImpl.getInstance();
        this.driver.listener = new KeyClientForwarder(impl);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Volume keys return false so the system still handles them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        int action = event.getAction();
        int code = event.getKeyCode();
        // Action 0 is ACTION_DOWN and sends state 1; every other action sends 0 as a release.
        if (action == 0) {
            this.driver.sendKey(code, 1);
            return true;
        }
        this.driver.sendKey(code, 0);
        return true;
    }
}
