package app.keyboard.editdialog;

import android.app.Application;

import androidx.fragment.app.Fragment;

public final class KeyboardStrings {
    /**
     * Always throws NullPointerException, so callers never continue past it.
     */
    public static void failObject(Object obj) {
        throw null;
    }

    /**
     * Same as failObject: always throws NullPointerException.
     */
    public static void failRange(Object obj, int first, int second, int third) {
        throw null;
    }

    /**
     * Same as failObject: always throws NullPointerException.
     */
    public static void failType(int first, int second, Class cls) {
        throw null;
    }

    // The same lookup under the name StreamEventListener calls.
    public static String getString(Application application, int resId, String expression) {
        return getStringRes(application, resId, expression);
    }

    public static String getStringRes(Application application, int resId, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(application);
        String string = application.getString(resId);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, expression);
        return string;
    }

    /**
     * A null fragment or string is appended as the text "null".
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(fragment);
        sb.append(suffix);
        return sb.toString();
    }

    public static String concatObject(String prefix, Object obj) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(obj);
        return sb.toString();
    }

    public static String concatStrings(String first, String second, String third) {
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        sb.append(third);
        return sb.toString();
    }

    /**
     * Type 1 maps to "UNKNOWN" and 2 through 8 to the names below. Any other value returns the
     * string "null", never a null reference.
     */
    public static String constraintName(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type != 4) {
                        if (type != 5) {
                            if (type != 6) {
                                if (type != 7) {
                                    if (type != 8) {
                                        return "null";
                                    }
                                    return "BASELINE";
                                }
                                return "BOTTOM";
                            }
                            return "TOP";
                        }
                        return "RIGHT";
                    }
                    return "LEFT";
                }
                return "VERTICAL_DIMENSION";
            }
            return "HORIZONTAL_DIMENSION";
        }
        return "UNKNOWN";
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Example: value 5, origin 2, scale 3 and base 1 give (5 - 2) * 3 + 1 = 10.
     */
    public static float scaleOffset(float value, float origin, float scale, float base) {
        return ((value - origin) * scale) + base;
    }

    /**
     * Blends from origin towards value by fraction, starting at base: (value - origin) * fraction + base.
     */
    public static float lerp(float value, float origin, float fraction, float base) {
        return ((value - origin) * fraction) + base;
    }
}
