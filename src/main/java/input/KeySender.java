/*
 * Maps a numeric key code to another code through one switch, then passes that code and the
 * caller's action value to StreamClientImpl.dispatchKeyEvent, using the StreamClientImpl held by
 * the listener. Nothing is sent while listener is null, and no other state carries over between
 * calls.
 */
package input;

public final class KeySender {
    public interface KeyListener {}

    public final class Lock {}
    
    public final Lock scratch = new Lock();
    public KeyListener listener;

    /**
     * action is passed through as given and never checked.
     */
    public final void sendKey(int key, int action) {
        // Android key codes to Windows virtual-key codes; unmapped keys give 0
        int code = 0;
        switch (key) {
            case 120: code = 0x2C; break;
            case 66: code = 0x0D; break;
            case 123: code = 0x23; break;
            case 59: code = 0xA0; break;
            case 60: code = 0xA1; break;
            case 57: code = 0xA4; break;
            case 58: code = 0xA5; break;
            case 122: code = 0x24; break;
            case 62: code = 0x20; break;
            case 111: code = 0x1B; break;
            case 115: code = 0x14; break;
            // Twelve consecutive keys map onto a consecutive run by offset: 131 gives 0x70 and 142
            // gives 0x70 + 11 = 0x7B.
            case 131: case 132: case 133: case 134: 
            case 135: case 136: case 137: case 138: 
            case 139: case 140: case 141: case 142: 
                code = 0x70 + (key - 131); break;
            case 113: code = 0xA2; break;
            case 114: code = 0xA3; break;
            // Two different keys, 117 and 171, fall through to the same code 0x5B.
            case 117:
            case 171: code = 0x5B; break;
            case 118: code = 0x5C; break;
            case 67: code = 0x08; break;
            case 61: code = 0x09; break;
            case 143: code = 0x90; break;
            case 116: code = 0x91; break;
            case 121: code = 0x13; break;
            // The labels cover every key from 29 to 54 (29 is listed last), so 26 keys map to
            // 0x41..0x5A; for example 32 gives 0x41 + 3 = 0x44.
            case 30: case 31: case 32: case 33: case 34: 
            case 35: case 36: case 37: case 38: case 39: 
            case 40: case 41: case 42: case 43: case 44: 
            case 45: case 46: case 47: case 48: case 49: 
            case 50: case 51: case 52: case 53: case 54: case 29: 
                code = 0x41 + (key - 29); break;
            case 92: code = 0x21; break;
            case 93: code = 0x22; break;
            case 19: code = 0x26; break;
            case 20: code = 0x28; break;
            case 21: code = 0x25; break;
            case 22: code = 0x27; break;
            // Keys 7 to 16 map to 0x30..0x39; 12 gives 0x30 + 5 = 0x35.
            case 7: case 8: case 9: case 10: 
            case 11: case 12: case 13: case 14: 
            case 15: case 16: 
                code = 0x30 + (key - 7); break;
            // Keys 144 to 153 map to 0x60..0x69 the same way, with 150 giving 0x66.
            case 144: case 145: case 146: case 147: 
            case 148: case 149: case 150: case 151: 
            case 152: case 153: 
                code = 0x60 + (key - 144); break;
            case 155: code = 0x6A; break;
            case 157: code = 0x6B; break;
            case 156: code = 0x6D; break;
            case 158: code = 0x6E; break;
            case 154: code = 0x6F; break;
            case 160: code = 0x6C; break;
            case 55: code = 0xBC; break;
            case 56: code = 0xBE; break;
            case 68: code = 0xC0; break;
            case 69: code = 0xBD; break;
            case 70: code = 0xBB; break;
            case 71: code = 0xDB; break;
            case 72: code = 0xDD; break;
            case 73: code = 0xDC; break;
            case 74: code = 0xBA; break;
            case 75: code = 0xDE; break;
            case 76: code = 0xBF; break;
            case 112: code = 0x2E; break;
            case 124: code = 0x2D; break;
        }
        
        // Reading the field once means the null check and the cast below use the same object, even
        // if listener is reassigned in between.
        KeyListener l = this.listener;
        if (l != null) {
            // The listener must be a KeyClientForwarder, or this cast throws ClassCastException.
            com.ralrorel.stream.StreamClientImpl impl = ((com.ralrorel.stream.KeyClientForwarder) l).impl;
            com.ralrorel.stream.StreamClientImpl.dispatchKeyEvent(impl, code, action);
        }
    }
}
