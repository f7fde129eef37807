/*
 * Singleton Kotlin Function1 that returns a HotkeyBindingKey's key name unchanged; a null argument
 * fails the Intrinsics null check and a wrong type fails the cast.
 */
package app.keyboard.layout;

import com.ralrorel.common.keyboard.HotkeyBindingKey;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class KeyNameSelector extends Lambda implements Function1 {

    public static final KeyNameSelector INSTANCE = new KeyNameSelector();

    public KeyNameSelector() {
        super(1);
    }

    @Override
    public final Object invoke(Object arg) {
        HotkeyBindingKey key = (HotkeyBindingKey) arg;
        Intrinsics.checkNotNullParameter(key, "it");
        return key.getKeyName();
    }
}
