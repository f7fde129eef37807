package settings;

import h4.Function1;
import i4.Lambda;

/**
 * Stateless formatter shared through INSTANCE. Turns a frame into the p4.i_2.s form of its class
 * name plus ".method:line", for example ending in ".onCheckedChanged:482".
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
        String shortClass = p4.i_2.s(className);
        return shortClass + "." + element.getMethodName() + ":" + element.getLineNumber();
    }
}
