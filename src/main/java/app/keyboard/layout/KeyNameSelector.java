package app.keyboard.layout;

import com.ralrorel.common.keyboard.HotkeyBindingKey;

import h4.b_2;
import i4.d_2;
import i4.e_2;

public final class KeyNameSelector extends e_2 implements b_2 {

    public static final KeyNameSelector INSTANCE = new KeyNameSelector();

    public KeyNameSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object arg) {
        HotkeyBindingKey key = (HotkeyBindingKey) arg;
        d_2.f(key, "it");
        return key.getKeyName();
    }
}
