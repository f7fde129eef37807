/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection. The method is resolved once, when the nested holder class initializes. When no such
 * method is found, the call does nothing. Failures are rethrown unchecked through a generic cast,
 * and the helper also hands out a default strategy.
 */
package app.exceptions;

import app.strategy.DefaultStrategy;
import app.strategy.Strategy;
import app.util.Checks;

import java.lang.reflect.Method;

public class SuppressedExceptionHelper {
    // Throwable#addSuppressed looked up by reflection; null when the runtime does not offer it.
    public static final class ThrowableMethods {

        public static final Method addSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Checks.checkNotNullExpressionValue(throwableMethods, "throwableMethods");

            Method addSuppressed = null;
            int length = throwableMethods.length;
            for (int i = 0; i < length; i++) {
                Method it = throwableMethods[i];
                if (Checks.areEqual(it.getName(), "addSuppressed")) {
                    Class[] parameterTypes = it.getParameterTypes();
                    Checks.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Only the overload with exactly one Throwable parameter matches; other
                    // arities yield null, so areEqual fails without indexing an empty array.
                    if (Checks.areEqual(parameterTypes.length == 1 ? parameterTypes[0] : null, Throwable.class)) {
                        addSuppressed = it;
                        break;
                    }
                }
            }
            addSuppressedMethod = addSuppressed;

            int length2 = throwableMethods.length;
            for (int i2 = 0; i2 < length2; i2++) {
                if (Checks.areEqual(throwableMethods[i2].getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Checks.checkNotNullParameter(cause, "cause");
            Checks.checkNotNullParameter(exception, "exception");
            Method it = ThrowableMethods.addSuppressedMethod;
            // A null method leaves cause unchanged, so the exception is dropped without notice.
            if (it != null) {
                it.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Failures from the checks or the reflective call, such as InvocationTargetException,
            // escape unchanged; the throw only satisfies the compiler, since sneakyThrow never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    public Strategy createStrategy() {
        return new DefaultStrategy();
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
