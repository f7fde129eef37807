/*
 * Holds one process-wide registry, created eagerly when the class loads, with two separate
 * KeyboardUtils objects and a third field that refers to the first of them. Every accessor,
 * whether static or in a nested class, goes through one lookup. That lookup returns the public,
 * mutable instance field, or throws if the field has been set to null.
 */
package app.core;

import app.input3.KeyboardUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceRegistry {
    public static ServiceRegistry instance = new ServiceRegistry();
    /**
     * Copies the reference once during class initialization, so assigning a new value to instance
     * later does not change inst.
     */
    public static final ServiceRegistry inst = instance;
    public static final Holder holder = new Holder();

    public final KeyboardUtils bus;
    public final KeyboardUtils secondaryBus;
    public final KeyboardUtils keyboardUtils;

    public ServiceRegistry() {
        this.bus = new KeyboardUtils();
        this.secondaryBus = new KeyboardUtils();
        // This is an alias, not a third object: keyboardUtils and bus point to the same
        // KeyboardUtils.
        this.keyboardUtils = this.bus;
    }

    public static final class InstanceHolder {
        public static ServiceRegistry getInstance() {
            ServiceRegistry serviceRegistry = instance;
            // The instance field is public and not final, so other code can set it to null; this
            // check turns that case into an exception instead of a null return.
            if (serviceRegistry != null) {
                return serviceRegistry;
            }
            // This call always throws, so the throw null below it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("instance");
            throw null;
        }
    }

    public static final class Holder {
        public static ServiceRegistry getInstance() {
            return InstanceHolder.getInstance();
        }

        public static ServiceRegistry get() {
            return InstanceHolder.getInstance();
        }
    }

    public static final class Companion {
        public static ServiceRegistry getInstance() {
            return InstanceHolder.getInstance();
        }

        public static ServiceRegistry get() {
            return InstanceHolder.getInstance();
        }
    }

    public static final ServiceRegistry getInstance() {
        return InstanceHolder.getInstance();
    }
}
