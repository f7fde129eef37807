package keymap;

import app.input3.KeyboardUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Characters that can be typed as a key combination on a US layout, each mapped to its Android key
 * codes in press order (Shift first where needed). layout 1 is the US layout, the only one.
 */
public final class CharCombinationTable {
    public static final int SHIFT = 59;

    public final int layout;
    public final HashMap<Character, List<Integer>> map = new HashMap<>();

    public CharCombinationTable(int layout) {
        this.layout = layout;
        for (char c = 'a'; c <= 'z'; c++) {
            map.put(c, Arrays.asList(29 + (c - 'a')));
            map.put(Character.toUpperCase(c), Arrays.asList(SHIFT, 29 + (c - 'a')));
        }
        for (char c = '0'; c <= '9'; c++) {
            map.put(c, Arrays.asList(7 + (c - '0')));
        }
        map.put(' ', Arrays.asList(62));
        String plain = "`-=[]\\;',./";
        String shifted = "~_+{}|:\"<>?";
        int[] codes = {68, 69, 70, 71, 72, 73, 74, 75, 55, 56, 76};
        for (int i = 0; i < codes.length; i++) {
            map.put(plain.charAt(i), Arrays.asList(codes[i]));
            map.put(shifted.charAt(i), Arrays.asList(SHIFT, codes[i]));
        }
        String digitsShifted = ")!@#$%^&*(";
        for (int i = 0; i < 10; i++) {
            map.put(digitsShifted.charAt(i), Arrays.asList(SHIFT, 7 + i));
        }
    }

    /**
     * Presses the keys from index start on in order, then releases them in reverse order.
     */
    public static void sendKeys(int start, List keys) {
        if (start >= keys.size()) {
            return;
        }
        int key = ((Number) keys.get(start)).intValue();
        KeyboardUtils.sendKey(key, 1);
        sendKeys(start + 1, keys);
        KeyboardUtils.sendKey(key, 0);
    }
}
