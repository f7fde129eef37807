package app.keyboard.editdialog;

public final class KeyboardStrings {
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
