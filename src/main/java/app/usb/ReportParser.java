/*
 * Decodes USB HID input in two steps. parse walks the report descriptor's short items once,
 * keeping global state in locals with a push/pop stack and collecting usages until each main item,
 * which becomes a Field at the running bit offset of its kind and report id. The Fields and
 * Reports live in the worker that parse stores, and process reads them back for each incoming
 * report. Variable fields send one event per value, array fields send only the presses and
 * releases that differ from the last report, and emit maps each page, usage and value to a
 * listener event.
 */
package app.usb;

import java.util.ArrayList;

/**
 * Reads a HID report descriptor into the worker's reports and fields, then turns each input
 * report into events for the listener, evdev style: type 1 = key or button (keyboard keys as
 * Windows virtual-key codes, mouse buttons as 0x110 + n), type 2 = relative axis (0 X, 1 Y,
 * 8 wheel), type 3 = absolute axis, and type 0 = end of the report.
 */
public final class ReportParser {

    /**
     * Called synchronously from process and emit: once per event, then once more with type 0 at
     * the end of each decoded report.
     */
    public interface ParserListener {
        void onEvent(int type, int code, int value);
    }

    /**
     * One main item: count values of size bits each, starting at bitOffset of its report.
     */
    public static final class Field {
        public int reportId;
        public int bitOffset;
        public int size;
        public int count;
        public int usagePage;
        public int[] usages;
        public int usageMin;
        public int usageMax;
        public int logicalMin;
        public int logicalMax;
        public boolean constant;
        public boolean variable;
        public boolean relative;
        /**
         * For array fields: the usages held down in the last report.
         */
        public int[] previous = new int[0];
    }

    /**
     * The input fields of one report id, in descriptor order; bits is the report length without
     * the id byte.
     */
    public static final class Report {
        public int id;
        public int bits;
        public final ArrayList<Field> fields = new ArrayList<>();
    }

    public ParserListener listener;
    public UsbEndpointWorker worker;

    /**
     * Fills worker.queue with the input reports, worker.maps[0..2] with the input, output and
     * feature fields (keyed "reportId:bitOffset") and sets worker.mode to 1 when reports carry an
     * id byte. Returns true when at least one input report was found.
     */
    public boolean parse(UsbEndpointWorker w, byte[] desc, int len) {
        // Kept so that process decodes against the reports built here. Calling parse again
        // replaces them.
        this.worker = w;
        w.queue.clear();
        for (int i = 0; i < w.maps.length; i++) {
            w.maps[i].clear();
        }
        // Stays 0 unless a report id item appears, so reports without ids are looked up as id 0.
        w.mode = 0;
        int usagePage = 0, logicalMin = 0, logicalMax = 0, reportSize = 0, reportCount = 0, reportId = 0;
        // Push saves the six global values and pop restores them. A pop with nothing pushed is
        // ignored.
        ArrayList<int[]> stack = new ArrayList<>();
        ArrayList<Integer> usages = new ArrayList<>();
        // -1 marks a usage minimum or maximum that no local item has set since the last main item.
        int usageMin = -1, usageMax = -1;
        // bit offsets per kind (input, output, feature) and report id
        ArrayList<int[]> offsets = new ArrayList<>();
        int pos = 0;
        while (pos < len) {
            int prefix = desc[pos] & 0xFF;
            if (prefix == 0xFE) {
                // long item: data size in the next byte, skipped
                if (pos + 1 >= len) break;
                // A long item is the prefix, a size byte, a tag byte and that many data bytes. If
                // this jumps past len, the loop simply ends.
                pos += 3 + (desc[pos + 1] & 0xFF);
                continue;
            }
            // Prefix bits 0 to 1 give the size, 2 to 3 the type and 4 to 7 the tag, with size code
            // 3 meaning 4 bytes. Example: 0x05 is a 1-byte global tag 0 (usage page), and 0x27 is
            // a 4-byte global tag 2 (logical maximum).
            int size = prefix & 3;
            if (size == 3) size = 4;
            int type = (prefix >> 2) & 3;
            int tag = (prefix >> 4) & 0xF;
            // A truncated last item stops parsing, and what was built so far is kept.
            if (pos + 1 + size > len) break;
            int data = 0;
            for (int i = 0; i < size; i++) {
                // Data bytes are little-endian: bytes 0x34 and 0x12 give 0x1234.
                data |= (desc[pos + 1 + i] & 0xFF) << (8 * i);
            }
            // Example: a 1-byte 0x81 gives data 129 and signedData -127. 4-byte items use the same
            // int for both.
            int signedData = size == 1 ? (byte) data : size == 2 ? (short) data : data;
            pos += 1 + size;
            if (type == 1) {
                // global items
                switch (tag) {
                    case 0: usagePage = data; break;
                    case 1: logicalMin = signedData; break;
                    // Example: with logicalMin 0, a 1-byte maximum of 0xFF stays 255. With
                    // logicalMin -127 it would become -1, and 0x7F is 127 either way.
                    case 2: logicalMax = logicalMin < 0 ? signedData : data; break;
                    case 7: reportSize = data; break;
                    // Any report id item sets mode 1 for the whole descriptor, and nothing clears
                    // it during the walk.
                    case 8: reportId = data; w.mode = 1; break;
                    case 9: reportCount = data; break;
                    case 10: stack.add(new int[] {usagePage, logicalMin, logicalMax, reportSize, reportCount, reportId}); break;
                    case 11:
                        if (!stack.isEmpty()) {
                            int[] g = stack.remove(stack.size() - 1);
                            usagePage = g[0]; logicalMin = g[1]; logicalMax = g[2]; reportSize = g[3]; reportCount = g[4]; reportId = g[5];
                        }
                        break;
                    default: break;
                }
            } else if (type == 2) {
                // local items; a 4-byte usage carries its own page in the high half
                switch (tag) {
                    // Example: page 1 with usage 0x30 is stored as 0x10030.
                    case 0: usages.add(size == 4 ? data : (usagePage << 16) | data); break;
                    case 1: usageMin = size == 4 ? data : (usagePage << 16) | data; break;
                    case 2: usageMax = size == 4 ? data : (usagePage << 16) | data; break;
                    default: break;
                }
            } else if (type == 0) {
                // main items: input 8, output 9, feature 11; collections only clear the locals
                int kind = tag == 8 ? 0 : tag == 9 ? 1 : tag == 11 ? 2 : -1;
                if (kind >= 0) {
                    int[] offset = null;
                    for (int[] o : offsets) {
                        // At most one entry exists per kind and report id, since a new one is
                        // added only when none matches.
                        if (o[0] == kind && o[1] == reportId) offset = o;
                    }
                    if (offset == null) {
                        offset = new int[] {kind, reportId, 0};
                        offsets.add(offset);
                    }
                    Field field = new Field();
                    field.reportId = reportId;
                    // Example: an 8-bit field with count 2 at offset 0 covers bits 0 to 15, so the
                    // next field of that kind and id starts at bit 16. Constant padding advances
                    // the offset like any other field.
                    field.bitOffset = offset[2];
                    field.size = reportSize;
                    field.count = reportCount;
                    field.logicalMin = logicalMin;
                    field.logicalMax = logicalMax;
                    // Main item data bit 0 is constant, bit 1 is variable (otherwise array) and
                    // bit 2 is relative (otherwise absolute).
                    field.constant = (data & 1) != 0;
                    field.variable = (data & 2) != 0;
                    field.relative = (data & 4) != 0;
                    int first = !usages.isEmpty() ? usages.get(0) : usageMin;
                    // Without any usage, first is -1 and the current global usage page is used.
                    field.usagePage = first >= 0 ? first >>> 16 : usagePage;
                    field.usages = new int[usages.size()];
                    for (int i = 0; i < usages.size(); i++) {
                        // Only the low 16 bits are kept, and the page is held once in usagePage.
                        field.usages[i] = usages.get(i) & 0xFFFF;
                    }
                    field.usageMin = usageMin >= 0 ? usageMin & 0xFFFF : 0;
                    field.usageMax = usageMax >= 0 ? usageMax & 0xFFFF : 0;
                    offset[2] += reportSize * reportCount;
                    // Example: report id 2 at bit offset 16 gives the key "2:16". Output and
                    // feature fields go only into their maps.
                    w.maps[kind].put(reportId + ":" + field.bitOffset, field);
                    if (kind == 0) {
                        Report report = null;
                        for (Report r : w.queue) {
                            if (r.id == reportId) report = r;
                        }
                        if (report == null) {
                            report = new Report();
                            report.id = reportId;
                            w.queue.add(report);
                        }
                        report.fields.add(field);
                        // The report length grows with every input field of this id, constant ones
                        // included.
                        report.bits = offset[2];
                    }
                }
                // Locals are cleared after every main item, collections included, so usages never
                // carry over to the next field.
                usages.clear();
                usageMin = -1;
                usageMax = -1;
            }
        }
        return !w.queue.isEmpty();
    }

    /**
     * Decodes one input report and sends its events, then a type 0 event.
     */
    public void process(byte[] data) {
        UsbEndpointWorker w = this.worker;
        // Without a prior parse, or for an empty report, nothing is sent, not even the end event.
        // The same holds for an unknown report id below.
        if (w == null || data.length == 0) return;
        int id = w.mode == 1 ? data[0] & 0xFF : 0;
        // With ids, byte 0 is the id and field offsets count from bit 8. Example: data {2, ...}
        // selects report 2, and its field at bitOffset 0 is read from byte 1.
        int start = w.mode == 1 ? 8 : 0;
        Report report = null;
        for (Report r : w.queue) {
            if (r.id == id) report = r;
        }
        if (report == null) return;
        for (Field field : report.fields) {
            if (field.constant) continue;
            if (field.variable) {
                for (int i = 0; i < field.count; i++) {
                    int bit = start + field.bitOffset + i * field.size;
                    // A report shorter than the descriptor says stops this field early. Later
                    // fields still get their own bounds check.
                    if (bit + field.size > data.length * 8) break;
                    // Values are sign-extended only when the field's logical minimum is negative.
                    int value = extract(data, bit, field.size, field.logicalMin < 0);
                    // Listed usages go by index and repeat the last one when values outnumber
                    // them: usages X and Y with count 3 give X, Y, Y. Without a list, usageMin + i
                    // is used, so usageMin 1 with count 3 gives buttons 1 to 3.
                    int usage = field.usages.length > 0 ? field.usages[Math.min(i, field.usages.length - 1)] : field.usageMin + i;
                    emit(field.usagePage, usage, value, field.relative);
                }
            } else {
                // array: each slot names a usage held down; changes against the last report are sent
                int[] held = new int[field.count];
                int n = 0;
                for (int i = 0; i < field.count; i++) {
                    int bit = start + field.bitOffset + i * field.size;
                    if (bit + field.size > data.length * 8) break;
                    // The raw value minus logicalMin indexes the usages. Slots outside logicalMin
                    // to logicalMax are skipped.
                    int index = extract(data, bit, field.size, field.logicalMin < 0) - field.logicalMin;
                    if (index < 0 || field.logicalMin + index > field.logicalMax) continue;
                    // An index past the usage list becomes 0 and is skipped on the next line.
                    int usage = field.usages.length > 0 ? (index < field.usages.length ? field.usages[index] : 0) : field.usageMin + index;
                    // usage 0 is no key, 1 to 3 are keyboard error codes
                    if (usage == 0 || (field.usagePage == 7 && usage <= 3)) continue;
                    held[n++] = usage;
                }
                // Releases are sent before presses. Example: previous {4, 5} and held {5, 6} send
                // release 4, then press 6, and 5 sends nothing.
                for (int old : field.previous) {
                    if (!contains(held, n, old)) emit(field.usagePage, old, 0, false);
                }
                for (int i = 0; i < n; i++) {
                    if (!contains(field.previous, field.previous.length, held[i])) emit(field.usagePage, held[i], 1, false);
                }
                // The state lives in the Field, so it carries from report to report and starts
                // empty again after a new parse.
                field.previous = java.util.Arrays.copyOf(held, n);
            }
        }
        ParserListener l = listener;
        // Sent after every decoded report, even when no field produced an event.
        if (l != null) l.onEvent(0, 0, 0);
    }

    /**
     * Checks only the first n entries, because held is sized to count but may hold fewer usages.
     */
    public static boolean contains(int[] values, int n, int value) {
        for (int i = 0; i < n; i++) {
            if (values[i] == value) return true;
        }
        return false;
    }

    /**
     * Little-endian bit field of size bits at bit, sign-extended when signed.
     */
    public static int extract(byte[] data, int bit, int size, boolean signed) {
        // Bits are taken least significant first within each byte. Example: bytes 0xF0 and 0x01
        // read from bit 4 with size 8 give 0x1F, and a signed 8-bit 0xFF gives -1. Callers check
        // that bit + size fits in data.
        long value = 0;
        for (int i = 0; i < size; i++) {
            int b = bit + i;
            if (((data[b >> 3] >> (b & 7)) & 1) != 0) value |= 1L << i;
        }
        // At size 32 the cast to int already yields the signed value, so no adjustment is made.
        if (signed && size < 32 && (value & (1L << (size - 1))) != 0) {
            value -= 1L << size;
        }
        return (int) value;
    }

    public void emit(int page, int usage, int value, boolean relative) {
        ParserListener l = listener;
        if (l == null) return;
        if (page == 7) {
            // keyboard page: key code as a Windows virtual key, pressed 1 / released 0
            int vk = usage < KEY_TO_VK.length ? KEY_TO_VK[usage] : 0;
            if (vk != 0) l.onEvent(1, vk, value != 0 ? 1 : 0);
        } else if (page == 9) {
            // button page: button 1 is 0x110 (left), 2 right, 3 middle, 4 and 5 side
            if (usage >= 1) l.onEvent(1, 0x110 + usage - 1, value != 0 ? 1 : 0);
        } else if (page == 1) {
            // generic desktop: X 0x30, Y 0x31, wheel 0x38
            int code = usage == 0x30 ? 0 : usage == 0x31 ? 1 : usage == 0x38 ? 8 : -1;
            // Relative values become type 2 and absolute ones type 3. Other usages on this page,
            // and every other page, send nothing.
            if (code >= 0) l.onEvent(relative ? 2 : 3, code, value);
        }
    }

    /**
     * HID keyboard usages (page 7) to Windows virtual-key codes; 0 where none.
     */
    public static final int[] KEY_TO_VK = new int[0xE8];

    static {
        // The table has 0xE8 entries, covering usages 0 through 0xE7. Entries not assigned here
        // stay 0.
        int[] k = KEY_TO_VK;
        for (int i = 0; i < 26; i++) k[0x04 + i] = 0x41 + i;      // A..Z
        for (int i = 0; i < 9; i++) k[0x1E + i] = 0x31 + i;       // 1..9
        k[0x27] = 0x30;                                           // 0
        k[0x28] = 0x0D; k[0x29] = 0x1B; k[0x2A] = 0x08; k[0x2B] = 0x09; k[0x2C] = 0x20;
        k[0x2D] = 0xBD; k[0x2E] = 0xBB; k[0x2F] = 0xDB; k[0x30] = 0xDD; k[0x31] = 0xDC;
        k[0x32] = 0xDC; k[0x33] = 0xBA; k[0x34] = 0xDE; k[0x35] = 0xC0; k[0x36] = 0xBC;
        k[0x37] = 0xBE; k[0x38] = 0xBF; k[0x39] = 0x14;
        for (int i = 0; i < 12; i++) k[0x3A + i] = 0x70 + i;      // F1..F12
        k[0x46] = 0x2C; k[0x47] = 0x91; k[0x48] = 0x13; k[0x49] = 0x2D; k[0x4A] = 0x24;
        k[0x4B] = 0x21; k[0x4C] = 0x2E; k[0x4D] = 0x23; k[0x4E] = 0x22; k[0x4F] = 0x27;
        k[0x50] = 0x25; k[0x51] = 0x28; k[0x52] = 0x26; k[0x53] = 0x90; k[0x54] = 0x6F;
        k[0x55] = 0x6A; k[0x56] = 0x6D; k[0x57] = 0x6B; k[0x58] = 0x0D;
        for (int i = 0; i < 9; i++) k[0x59 + i] = 0x61 + i;       // keypad 1..9
        k[0x62] = 0x60; k[0x63] = 0x6E; k[0x64] = 0xE2; k[0x65] = 0x5D;
        for (int i = 0; i < 12; i++) k[0x68 + i] = 0x7C + i;      // F13..F24
        k[0xE0] = 0xA2; k[0xE1] = 0xA0; k[0xE2] = 0xA4; k[0xE3] = 0x5B;
        k[0xE4] = 0xA3; k[0xE5] = 0xA1; k[0xE6] = 0xA5; k[0xE7] = 0x5C;
    }
}
