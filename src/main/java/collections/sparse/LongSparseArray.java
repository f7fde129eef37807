/*
 * Maps long keys to values in two parallel arrays. Keys stay ascending: put appends only keys
 * above the last one, and putAt inserts at the position that a failed a_2.n search reports. A slot
 * holding the DELETED sentinel counts as absent: get ignores it and putAt reuses it. gc squeezes
 * such slots out when gcNeeded is set, before the arrays grow and before reading by index or
 * printing. Capacities come from the smallest 2^n - 12 bytes that fits, divided by 8.
 */
package collections.sparse;

import a1.a_2;

public final class LongSparseArray<E> implements Cloneable {
    public static final Object DELETED = new Object();
    public boolean gcNeeded = false;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongSparseArray() {
        // Initial capacity: the smallest (2^n - 12) not below 80, counted in 8-byte slots
        int byteSize = 4;
        while (true) {
            if (byteSize >= 32) {
                byteSize = 80;
                break;
            } else {
                int candidate = (1 << byteSize) - 12;
                if (80 <= candidate) {
                    byteSize = candidate;
                    break;
                }
                byteSize++;
            }
        }
        // Here the loop stops at 2^7 - 12 = 116, so both arrays start with 116 / 8 = 14 slots.
        int capacity = byteSize / 8;
        this.keys = new long[capacity];
        this.values = new Object[capacity];
    }

    // Compacts the arrays by dropping entries marked as deleted
    public final void gc() {
        int count = this.size;
        long[] keyArray = this.keys;
        Object[] valueArray = this.values;
        int kept = 0;
        // Live entries slide down to index kept in order, and each moved-from value slot is nulled
        // so no reference lingers.
        for (int i = 0; i < count; i++) {
            Object value = valueArray[i];
            if (value != DELETED) {
                if (i != kept) {
                    keyArray[kept] = keyArray[i];
                    valueArray[kept] = value;
                    valueArray[i] = null;
                }
                kept++;
            }
        }
        this.gcNeeded = false;
        this.size = kept;
    }

    public final void putAt(Object value, long key) {
        int index = a_2.n(this.keys, this.size, key);
        // An existing key is simply overwritten, even when its value is DELETED.
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        int insertAt = ~index;
        if (insertAt >= this.size || this.values[insertAt] != DELETED) {
            // gc runs only when the arrays are full and gcNeeded is set; it moves entries, so the
            // insertion point is searched again.
            if (this.gcNeeded && this.size >= this.keys.length) {
                gc();
                insertAt = ~a_2.n(this.keys, this.size, key);
            }
            int count = this.size;
            if (count >= this.keys.length) {
                // Growth example: at size 14 the need is 15 * 8 = 120 bytes; 116 is too small and
                // 244 fits, so the new capacity is 244 / 8 = 30.
                int byteSize = (count + 1) * 8;
                int shift = 4;
                while (true) {
                    if (shift >= 32) {
                        break;
                    } else {
                        int candidate = (1 << shift) - 12;
                        if (byteSize <= candidate) {
                            byteSize = candidate;
                            break;
                        }
                        shift++;
                    }
                }
                int capacity = byteSize / 8;
                long[] newKeys = new long[capacity];
                Object[] newValues = new Object[capacity];
                long[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }
            // Entries from insertAt onward shift right by one so the keys stay sorted.
            int tail = this.size - insertAt;
            if (tail != 0) {
                long[] keyArray = this.keys;
                int next = insertAt + 1;
                System.arraycopy(keyArray, insertAt, keyArray, next, tail);
                Object[] valueArray = this.values;
                System.arraycopy(valueArray, insertAt, valueArray, next, this.size - insertAt);
            }
            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            this.size++;
            return;
        }
        // Reuse a slot that was marked as deleted
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
    }

    /**
     * Values are nulled to drop references; keys are left in place because size 0 hides them.
     */
    public final void clear() {
        int count = this.size;
        Object[] valueArray = this.values;
        for (int i = 0; i < count; i++) {
            valueArray[i] = null;
        }
        this.size = 0;
        this.gcNeeded = false;
    }

    public final LongSparseArray<E> clone() {
        try {
            // super.clone copies the fields, then the arrays are cloned so the copy can change
            // without touching this one; stored values themselves are shared.
            LongSparseArray<E> copy = (LongSparseArray) super.clone();
            copy.keys = (long[]) this.keys.clone();
            copy.values = (Object[]) this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Returns defaultValue when the key is absent or its slot holds DELETED.
     */
    public final Object get(Long defaultValue, long key) {
        int index = a_2.n(this.keys, this.size, key);
        if (index >= 0) {
            Object value = this.values[index];
            if (value != DELETED) {
                return value;
            }
        }
        return defaultValue;
    }

    public final void put(Long value, long key) {
        int count = this.size;
        // A key at or below the current last key needs a sorted insert through putAt; larger keys,
        // and any key into an empty array, are appended.
        if (count != 0 && key <= this.keys[count - 1]) {
            putAt(value, key);
            return;
        }
        // Removing deleted slots first can free room and avoid growing.
        if (this.gcNeeded && count >= this.keys.length) {
            gc();
        }
        int position = this.size;
        if (position >= this.keys.length) {
            int byteSize = (position + 1) * 8;
            int shift = 4;
            while (true) {
                if (shift >= 32) {
                    break;
                }
                int candidate = (1 << shift) - 12;
                if (byteSize <= candidate) {
                    byteSize = candidate;
                    break;
                }
                shift++;
            }
            int capacity = byteSize / 8;
            long[] newKeys = new long[capacity];
            Object[] newValues = new Object[capacity];
            long[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        this.keys[position] = key;
        this.values[position] = value;
        this.size = position + 1;
    }

    public final E valueAt(int index) {
        // gc runs first so that index counts only live entries.
        if (this.gcNeeded) {
            gc();
        }
        return (E) this.values[index];
    }

    public final String toString() {
        if (this.gcNeeded) {
            gc();
        }
        int count = this.size;
        if (count <= 0) {
            return "{}";
        }
        // Reserves about 28 characters per entry; a value that is this map prints as a marker
        // instead of recursing.
        StringBuilder sb = new StringBuilder(count * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            if (this.gcNeeded) {
                gc();
            }
            sb.append(this.keys[i]);
            sb.append('=');
            E value = valueAt(i);
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
