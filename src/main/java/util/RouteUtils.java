/*
 * Static helpers over two library singletons: ARouter, to open a route with one Parcelable
 * argument, and the default EventBus, to register and unregister subscribers.
 */
package util;

import android.os.Parcelable;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens a routed screen with its parameter bean under INFO_KEY, and signs subscribers on and off
 * the default EventBus.
 */
public final class RouteUtils {
    private RouteUtils() {
    }

    /**
     * The bean always goes under the extra key INFO_KEY, so the opened screen must read it from
     * that key.
     */
    public static void navigate(String path, Parcelable parcelable) {
        ARouter.getInstance().build(path).withParcelable("INFO_KEY", parcelable).navigation();
    }

    /** Registers the subscriber's @Subscribe methods with the default EventBus. */
    public static void registerBus(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregisterBus(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
