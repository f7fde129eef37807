/*
 * Kotlin one-argument function, shared through INSTANCE, that turns a number into two uppercase
 * hex digits of its low byte: 10 gives "0A", and 255 or -1 both give "FF".
 */
package app.datachannel.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.Arrays;

public final class ByteToHexFunction extends Lambda implements Function1 {
    public ByteToHexFunction() {
        super(1);
    }
    public static final ByteToHexFunction INSTANCE = new ByteToHexFunction();
    @Override
    public final Object invoke(Object p1) {
        String str = String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(((Number) p1).byteValue())}, 1));
        Intrinsics.checkNotNullExpressionValue(str, "format(this, *args)");
        return str;
    }
}
