/*
 * The constructor fills map for every letter, digit, space and US punctuation mark. sendKeys turns
 * one of those lists into a nested sequence of presses and releases. Characters that are not
 * listed, such as tab or newline, have no entry, so map.get returns null for them.
 */
package keymap;

import android.view.KeyEvent;

import app.input3.KeyboardUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Characters that can be typed as a key combination on a US layout, each mapped to its Android key
 * codes in press order (Shift first where needed). layout 1 is the US layout, the only one.
 */
public final class CharCombinationTable {
    public static final int SHIFT = KeyEvent.KEYCODE_SHIFT_LEFT;

    public final int layout;
    public final HashMap<Character, List<Integer>> map = new HashMap<>();

    public CharCombinationTable(int layout) {
        this.layout = layout;
        for (char c = 'a'; c <= 'z'; c++) {
            // Key codes for A to Z and 0 to 9 are consecutive in KeyEvent, so an offset from
            // KEYCODE_A or KEYCODE_0 gives the code; for example 'c' becomes KEYCODE_A + 2, which
            // is KEYCODE_C.
            map.put(c, Arrays.asList(KeyEvent.KEYCODE_A + (c - 'a')));
            map.put(Character.toUpperCase(c), Arrays.asList(SHIFT, KeyEvent.KEYCODE_A + (c - 'a')));
        }
        for (char c = '0'; c <= '9'; c++) {
            map.put(c, Arrays.asList(KeyEvent.KEYCODE_0 + (c - '0')));
        }
        map.put(' ', Arrays.asList(KeyEvent.KEYCODE_SPACE));
        // plain, shifted and codes are parallel arrays: index i of each refers to the same key.
        // For example, index 5 pairs the backslash, the pipe and KEYCODE_BACKSLASH.
        String plain = "`-=[]\\;',./";
        String shifted = "~_+{}|:\"<>?";
        int[] codes = {KeyEvent.KEYCODE_GRAVE, KeyEvent.KEYCODE_MINUS, KeyEvent.KEYCODE_EQUALS,
                KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_BACKSLASH,
                KeyEvent.KEYCODE_SEMICOLON, KeyEvent.KEYCODE_APOSTROPHE, KeyEvent.KEYCODE_COMMA,
                KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_SLASH};
        for (int i = 0; i < codes.length; i++) {
            map.put(plain.charAt(i), Arrays.asList(codes[i]));
            map.put(shifted.charAt(i), Arrays.asList(SHIFT, codes[i]));
        }
        // Shifted digit symbols in key order 0 to 9, so ')' at index 0 maps to Shift+0 and '(' at
        // index 9 maps to Shift+9.
        String digitsShifted = ")!@#$%^&*(";
        for (int i = 0; i < 10; i++) {
            map.put(digitsShifted.charAt(i), Arrays.asList(SHIFT, KeyEvent.KEYCODE_0 + i));
        }
    }

    /**
     * Presses the keys from index start on in order, then releases them in reverse order.
     */
    public static void sendKeys(int start, List keys) {
        // Ends the recursion, and on an empty list it sends nothing at all.
        if (start >= keys.size()) {
            return;
        }
        // The recursion puts each release after the deeper keys: for [SHIFT, KEYCODE_A] the order
        // is press Shift, press A, release A, release Shift.
        int key = ((Number) keys.get(start)).intValue();
        KeyboardUtils.sendKey(key, 1);
        sendKeys(start + 1, keys);
        KeyboardUtils.sendKey(key, 0);
    }
}
