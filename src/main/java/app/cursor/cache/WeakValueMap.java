/*
 * Hash map from primitive long keys to values, kept as an array of singly linked chains so keys
 * are never boxed. get, put and remove each pick a chain the same way: fold the key's high 32 bits
 * into its low 32, clear the sign bit, and take the remainder by bucketCount. put grows the table
 * through resize once size passes threshold. put stores the given WeakReference object itself as
 * the value, so get returns that reference and not its referent.
 */
package app.cursor.cache;

import java.lang.ref.WeakReference;

public final class WeakValueMap<T> {
    public int size;
    /**
     * Equals 4 * 16 / 3, the rule resize applies, so the first doubling comes when the 22nd key is
     * added.
     */
    public int threshold = 21;
    public int bucketCount = 16;
    public WeakValueMap.Entry<T>[] table = new WeakValueMap.Entry[16];

    public final T get(long key) {
        // Example: key 0x100000005 folds to 5 ^ 1 = 4, and 4 % 16 picks bucket 4. The mask keeps a
        // negative fold from giving a negative index.
        int index = (int)(key ^ key >>> 32);
        index = (index & Integer.MAX_VALUE) % this.bucketCount;

        for(WeakValueMap.Entry<T> entry = this.table[index]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                return entry.value;
            }
        }

        return null;
    }

    public final void put(WeakReference value, long key) {
        int index = (int)(key ^ key >>> 32);
        index = (index & Integer.MAX_VALUE) % this.bucketCount;
        WeakValueMap.Entry head;
        WeakValueMap.Entry entry;
        entry = head = this.table[index];

        while(entry != null) {
            // An existing key has its value replaced in place, and size stays the same.
            if (entry.key == key) {
                entry.value = value;
                return;
            }

            entry = entry.next;
        }

        this.table[index] = new WeakValueMap.Entry(key, value, head);
        this.size++;
        if (this.size > this.threshold) {
            this.resize(2 * this.bucketCount);
        }

    }

    /**
     * A missing key leaves the map unchanged, and removal never shrinks the table.
     */
    public final void remove(long key) {
        int index = (int)(key ^ key >>> 32);
        index = (index & Integer.MAX_VALUE) % this.bucketCount;
        WeakValueMap.Entry entry = this.table[index];
        Object previous = null;

        while(true) {
            while(entry != null) {
                WeakValueMap.Entry next = entry.next;
                if (entry.key == key) {
                    if (previous == null) {
                        this.table[index] = next;
                    } else {
                        ((WeakValueMap.Entry)previous).next = next;
                    }

                    --this.size;
                    return;
                }

                previous = entry;
                entry = next;
            }

            return;
        }
    }

    public final void resize(int newCapacity) {
        WeakValueMap.Entry[] newTable = new WeakValueMap.Entry[newCapacity];

        for(int i = 0; i<this.table.length; ++i) {
            WeakValueMap.Entry entry = this.table[i];

            while(entry != null) {
                int index = (int)(entry.key >>> 32 ^ entry.key);
                index = (index & Integer.MAX_VALUE) % newCapacity;
                WeakValueMap.Entry next = entry.next;
                entry.next = newTable[index];
                newTable[index] = entry;
                entry = next;
            }
        }

        this.table = newTable;
        this.bucketCount = newCapacity;
        // Gives a load factor of about 1.33, so 32 buckets allow 42 entries. Rehashing also
        // reverses each chain's order, which lookups do not rely on.
        this.threshold = 4 * this.bucketCount / 3;
    }

    public static final class Entry<T> {
        public final long key;
        public T value;
        public WeakValueMap.Entry<T> next;

        public Entry(long key, WeakReference value, WeakValueMap.Entry next) {
            super();
            this.key = key;
            this.value = (T) value;
            this.next = next;
        }
    }
}
