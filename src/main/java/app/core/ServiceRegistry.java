package app.core;

import app.input3.KeyboardUtils;
import i4.d_2;

public final class ServiceRegistry {
    /**
     * Created eagerly, so the null branch below is reached only if this public field is set to
     * null.
     */
    public static ServiceRegistry instance = new ServiceRegistry();

    public final KeyboardUtils bus;
    public final KeyboardUtils secondaryBus;

    public ServiceRegistry() {
        this.bus = new KeyboardUtils();
        this.secondaryBus = new KeyboardUtils();
    }

    public static final class InstanceHolder {
        public static ServiceRegistry getInstance() {
            ServiceRegistry serviceRegistry = instance;
            if (serviceRegistry != null) {
                return serviceRegistry;
            }
            d_2.i("instance");
            // throw null raises a NullPointerException.
            throw null;
        }
    }

    public static final ServiceRegistry getInstance() {
        return InstanceHolder.getInstance();
    }
}
