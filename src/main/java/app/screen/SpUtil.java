/*
 * Keeps one SharedPreferences file named SPUtil, opened in private mode by the static initializer
 * through BaseApplication's context provider. That context must therefore exist the first time
 * this class is used. Every read and write goes through the shared preferences field, which
 * initPreferences can replace. Writes use commit, so they finish on the calling thread, and the
 * returned success flag is ignored.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrorel.common.base.BaseApplication;

public final class SpUtil {
    public static SharedPreferences preferences;
    /** The same accessor, under the names other callers use. */
    public static final SpUtilAccessor INSTANCE = new SpUtilAccessor();
    public static final SpUtilAccessor Helper = new SpUtilAccessor();

    static {
        Context context = BaseApplication.ContextProvider.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("SPUtil", Context.MODE_PRIVATE);
        preferences = sharedPreferences;
    }

    public static String getString(String key, String defaultValue) {
        return SpUtilAccessor.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SpUtilAccessor.putString(key, value);
    }

    /**
     * Same effect as putString; both delegate to the accessor.
     */
    public static void put(String key, String value) {
        SpUtilAccessor.putString(key, value);
    }

    public static final class SpUtilAccessor {
        public static String getString(String key, String defaultValue) {
            return preferences.getString(key, defaultValue);
        }

        public static boolean getBoolean(String key, boolean defaultValue) {
            return preferences.getBoolean(key, defaultValue);
        }

        /**
         * Replaces the shared instance, using the same file name and private mode as the static
         * initializer.
         */
        public static SharedPreferences initPreferences(Context context) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("SPUtil", Context.MODE_PRIVATE);
            preferences = sharedPreferences;
            return sharedPreferences;
        }

        public static void putString(String key, String value) {
            // commit writes synchronously before returning, unlike apply, so a slow disk blocks
            // the caller.
            preferences.edit().putString(key, value).commit();
        }
    }
}
