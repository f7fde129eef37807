/*
 * Holds the Application in three static fields, all set together by Initializer.attach. The
 * resource helpers read the application field, so attach must run before any of them. They return
 * a dimension rounded to whole sp, a color and a drawable with bounds preset, choosing the API by
 * platform version.
 */
package app.screen;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class AppContextHolder {
    public static Application application;
    /** The same application, under the names other callers read. */
    public static Application context;
    public static Application mContext;

    public static final class Initializer {
        public static void attach(Application application) {
            AppContextHolder.application = application;
            AppContextHolder.context = application;
            AppContextHolder.mContext = application;
        }
    }

    /**
     * The rounding truncates to int before returning a float, so the result is always a whole
     * number.
     */
    public static final float dimenToSp(int resId) {
        float scaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest whole sp. For example, 42 px at scaled density 3.0 gives 14.
        return (int) (((float) application.getResources().getDimensionPixelSize(resId)) / scaledDensity + 0.5f);
    }

    public static final int getColorCompat(int resId) {
        Application app = application;
        int sdkInt = Build.VERSION.SDK_INT;
        // From API 23, Context.getColor resolves the color against the app theme; older versions
        // use the Resources call.
        return sdkInt >= 23 ? app.getColor(resId) : app.getResources().getColor(resId);
    }

    public static final Drawable getDrawableCompat(int resId) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= 21) {
            Resources resources = application.getResources();
            drawable = resources.getDrawable(resId, application.getTheme());
        } else {
            drawable = application.getResources().getDrawable(resId);
        }
        if (drawable != null) {
            // Bounds default to the drawable's minimum size, so it can be drawn without further
            // sizing; a null drawable is returned as is.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        return drawable;
    }
}
