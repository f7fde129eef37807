package settings;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Stateless formatter shared through INSTANCE. Turns a frame into the part after the last '.' of
 * its class name plus ".method:line", for example ending in ".onCheckedChanged:482".
 */
public final class StackTraceFormatter extends Lambda implements Function1 {

    public static final StackTraceFormatter INSTANCE = new StackTraceFormatter();

    public StackTraceFormatter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        StackTraceElement element = (StackTraceElement) obj;
        String className = element.getClassName();
        String shortClass = StringsKt.substringAfterLast(className, '.', className);
        return shortClass + "." + element.getMethodName() + ":" + element.getLineNumber();
    }
}
