package app.keyboard.layout;

import com.ralrorel.common.keyboard.HotkeyBindingKey;

import h4.b_2;
import i4.d_2;
import i4.e_2;

public final class KeyCodeSelector extends e_2 implements b_2 {

    public static final KeyCodeSelector INSTANCE = new KeyCodeSelector();

    public KeyCodeSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object arg) {
        HotkeyBindingKey hotkeyBindingKey = (HotkeyBindingKey) arg;
        d_2.f(hotkeyBindingKey, "it");
        return String.valueOf(hotkeyBindingKey.getAndroidKeyCode());
    }
}
