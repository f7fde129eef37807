/*
 * Singleton Kotlin Function1 that maps a HotkeyBindingKey to its Android key code as a decimal
 * string, e.g. 29 becomes "29"; a null argument fails the Intrinsics null check and a wrong type
 * fails the cast.
 */
package app.keyboard.layout;

import com.ralrorel.common.keyboard.HotkeyBindingKey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KeyCodeSelector extends Lambda implements Function1 {

    public static final KeyCodeSelector INSTANCE = new KeyCodeSelector();

    public KeyCodeSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object arg) {
        HotkeyBindingKey hotkeyBindingKey = (HotkeyBindingKey) arg;
        Intrinsics.checkNotNullParameter(hotkeyBindingKey, "it");
        return String.valueOf(hotkeyBindingKey.getAndroidKeyCode());
    }
}
