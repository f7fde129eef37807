/*
 * Reads ANDROID_ID on every call through the context that AppContextHolder holds, and returns its
 * String.hashCode, or 0 when the setting is null.
 */
package device;

import android.provider.Settings;

import app.screen.AppContextHolder;

/**
 * The device id passed to the native stream library's init: the hash of this device's
 * ANDROID_ID.
 */
public final class DeviceInfo {
    public static int getDeviceId() {
        String androidId = Settings.Secure.getString(AppContextHolder.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId.hashCode() : 0;
    }
}
