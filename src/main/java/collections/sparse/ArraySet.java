/*
 * Set kept in two parallel arrays: hashes holds each element's hash code (0 for null) and values
 * holds the element at the same index, with size counting the live slots. Lookups run a_2.m on the
 * hash array and then scan neighbours with the same hash, so equal hashes must stay adjacent. add
 * keeps them adjacent by inserting at the complemented position that a failed lookup returns.
 * Arrays of capacity 4 and 8 are pooled in static chains shared by all instances under the
 * ArraySet.class lock: recycle pushes arrays and allocArrays pops them.
 */
package collections.sparse;

import a1.a_2;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import collections.sparse.c;
import collections.sparse.g_2;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    /**
     * Head of a chain of spare arrays: slot 0 of each cached values array points to the next
     * cached values array, and slot 1 holds its matching hashes array.
     */
    public static Object[] cache4 = null;
    public static int cacheSize4 = 0;
    public static Object[] cache8 = null;
    public static int cacheSize8 = 0;
    public static final int[] EMPTY_INTS = new int[0];
    public static final Object[] EMPTY_OBJECTS = new Object[0];
    public c collectionsView;
    /**
     * Both fields start as the shared empty constants, so the first add sees capacity 0 and
     * allocates before storing anything.
     */
    public int[] hashes = EMPTY_INTS;
    public Object[] values = EMPTY_OBJECTS;
    public int size = 0;

    // Keeps up to 10 spare arrays of sizes 4 and 8 for reuse
    public static void recycle(int[] oldHashes, Object[] oldValues, int count) {
        // Only lengths 8 and 4 are pooled, and each chain holds at most 10 arrays; other arrays
        // are left to the garbage collector.
        if (oldHashes.length == 8) {
            synchronized (ArraySet.class) {
                if (cacheSize8 < 10) {
                    oldValues[0] = cache8;
                    oldValues[1] = oldHashes;
                    // Slots from count-1 down to 2 are cleared so the pool keeps no element
                    // references; slots 0 and 1 were just overwritten with the chain links.
                    for (int i = count - 1; i >= 2; i--) {
                        oldValues[i] = null;
                    }
                    cache8 = oldValues;
                    cacheSize8++;
                }
            }
            return;
        }
        if (oldHashes.length == 4) {
            synchronized (ArraySet.class) {
                if (cacheSize4 < 10) {
                    oldValues[0] = cache4;
                    oldValues[1] = oldHashes;
                    for (int i = count - 1; i >= 2; i--) {
                        oldValues[i] = null;
                    }
                    cache4 = oldValues;
                    cacheSize4++;
                }
            }
        }
    }

    /**
     * Replaces both fields without copying, so every caller saves the old arrays first and copies
     * them across afterwards.
     */
    public final void allocArrays(int capacity) {
        if (capacity == 8) {
            synchronized (ArraySet.class) {
                if (cache8 != null) {
                    Object[] cached = cache8;
                    this.values = cached;
                    cache8 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    // Clearing the two link slots hands back a values array with no stale entries,
                    // together with the hashes array stored with it.
                    cached[1] = null;
                    cached[0] = null;
                    cacheSize8--;
                    return;
                }
            }
        } else if (capacity == 4) {
            synchronized (ArraySet.class) {
                if (cache4 != null) {
                    Object[] cached = cache4;
                    this.values = cached;
                    cache4 = (Object[]) cached[0];
                    this.hashes = (int[]) cached[1];
                    cached[1] = null;
                    cached[0] = null;
                    cacheSize4--;
                    return;
                }
            }
        }
        // Capacities other than 4 and 8, or an empty chain, get fresh arrays.
        this.hashes = new int[capacity];
        this.values = new Object[capacity];
    }

    /**
     * Looks for null under hash 0 the same way indexOfHashed looks for an object; on a miss it
     * returns ~end, where end is just past the run of zero hashes. Example: with hashes [0,0,5],
     * no null stored and the search landing on index 1, the forward scan stops at 2, the backward
     * scan checks 0, and the result is ~2 = -3, so add would insert at index 2.
     */
    public final int indexOfNull() {
        int count = this.size;
        if (count == 0) {
            return -1;
        }
        int found = a_2.m(count, 0, this.hashes);
        if (found < 0 || this.values[found] == null) {
            return found;
        }
        int end = found + 1;
        while (end < count && this.hashes[end] == 0) {
            if (this.values[end] == null) {
                return end;
            }
            end++;
        }
        for (int i = found - 1; i >= 0 && this.hashes[i] == 0; i--) {
            if (this.values[i] == null) {
                return i;
            }
        }
        return ~end;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean add(E obj) {
        int index;
        int hash;
        if (obj == null) {
            index = indexOfNull();
            hash = 0;
        } else {
            hash = obj.hashCode();
            index = indexOfHashed(hash, obj);
        }
        // A non-negative index means an equal element is already stored, so the set stays
        // unchanged.
        if (index >= 0) {
            return false;
        }
        int insertAt = ~index;
        int oldSize = this.size;
        int[] oldHashes = this.hashes;
        if (oldSize >= oldHashes.length) {
            // When the arrays are full they grow: fewer than 4 elements gives 4, 4 to 7 gives 8,
            // and 8 or more grows by half, e.g. 8 to 12 and 12 to 18.
            int newCapacity = 8;
            if (oldSize >= 8) {
                newCapacity = (oldSize >> 1) + oldSize;
            } else if (oldSize < 4) {
                newCapacity = 4;
            }
            Object[] oldValues = this.values;
            allocArrays(newCapacity);
            int[] newHashes = this.hashes;
            if (newHashes.length > 0) {
                System.arraycopy(oldHashes, 0, newHashes, 0, oldHashes.length);
                System.arraycopy(oldValues, 0, this.values, 0, oldValues.length);
            }
            // The old arrays go to the pool only after their contents were copied, because recycle
            // overwrites slots 0 and 1.
            recycle(oldHashes, oldValues, this.size);
        }
        int currentSize = this.size;
        // Elements from insertAt onward move right by one, which opens the slot and keeps the hash
        // order.
        if (insertAt < currentSize) {
            int[] hashArray = this.hashes;
            int next = insertAt + 1;
            System.arraycopy(hashArray, insertAt, hashArray, next, currentSize - insertAt);
            Object[] valueArray = this.values;
            System.arraycopy(valueArray, insertAt, valueArray, next, this.size - insertAt);
        }
        this.hashes[insertAt] = hash;
        this.values[insertAt] = obj;
        this.size++;
        return true;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean addAll(Collection<? extends E> collection) {
        // Capacity is raised up front to size plus the incoming count, so the adds below do not
        // reallocate; duplicates simply leave spare slots.
        int required = this.size + collection.size();
        int[] oldHashes = this.hashes;
        boolean changed = false;
        if (oldHashes.length < required) {
            Object[] oldValues = this.values;
            allocArrays(required);
            int count = this.size;
            if (count > 0) {
                System.arraycopy(oldHashes, 0, this.hashes, 0, count);
                System.arraycopy(oldValues, 0, this.values, 0, this.size);
            }
            recycle(oldHashes, oldValues, this.size);
        }
        Iterator<? extends E> it = collection.iterator();
        while (it.hasNext()) {
            // changed ends up true if at least one element was newly added.
            changed |= add(it.next());
        }
        return changed;
    }

    @Override // java.util.Collection, java.util.Set
    public final void clear() {
        int count = this.size;
        if (count != 0) {
            recycle(this.hashes, this.values, count);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean containsAll(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            if (!contains(it.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any Set of the same size that contains every element is equal; a ClassCastException or
        // NullPointerException from the other set's contains counts as not equal.
        if (obj instanceof Set) {
            Set set = (Set) obj;
            if (this.size == set.size()) {
                try {
                    for (int i = 0; i < this.size; i++) {
                        if (!set.contains(this.values[i])) {
                            return false;
                        }
                    }
                    return true;
                } catch (ClassCastException | NullPointerException ex) {
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int[] hashArray = this.hashes;
        int count = this.size;
        int result = 0;
        for (int i = 0; i < count; i++) {
            result += hashArray[i];
        }
        return result;
    }

    public final int indexOf(Object obj) {
        return obj == null ? indexOfNull() : indexOfHashed(obj.hashCode(), obj);
    }

    /**
     * hash must be obj.hashCode() and obj must not be null; null goes through indexOfNull. Matches
     * are found by equals among entries that share the hash, and a miss returns the complement of
     * the slot just past that run.
     */
    public final int indexOfHashed(int hash, Object obj) {
        int count = this.size;
        if (count == 0) {
            return -1;
        }
        int found = a_2.m(count, hash, this.hashes);
        if (found < 0 || obj.equals(this.values[found])) {
            return found;
        }
        int end = found + 1;
        while (end < count && this.hashes[end] == hash) {
            if (obj.equals(this.values[end])) {
                return end;
            }
            end++;
        }
        for (int i = found - 1; i >= 0 && this.hashes[i] == hash; i--) {
            if (obj.equals(this.values[i])) {
                return i;
            }
        }
        return ~end;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean isEmpty() {
        return this.size <= 0;
    }

    @Override // java.util.Collection, java.util.Set, java.lang.Iterable
    public final Iterator<E> iterator() {
        // The view object and its inner collection are created once and cached, so every call
        // after the first reuses them.
        if (this.collectionsView == null) {
            this.collectionsView = new c(this);
        }
        g_2 view = this.collectionsView;
        if (view.b == null) {
            view.b = view.new c();
        }
        return view.b.iterator();
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean remove(Object obj) {
        int index = indexOf(obj);
        if (index >= 0) {
            Object[] oldValues = this.values;
            Object removed = oldValues[index];
            int count = this.size;
            // Removing the only element pools the arrays and returns to the empty constants.
            if (count <= 1) {
                recycle(this.hashes, oldValues, count);
                this.hashes = EMPTY_INTS;
                this.values = EMPTY_OBJECTS;
                this.size = 0;
            } else {
                int[] oldHashes = this.hashes;
                int length = oldHashes.length;
                int newCapacity = 8;
                // The arrays shrink when capacity is above 8 and fewer than a third of it is in
                // use; the new capacity is 8, or count plus half for counts above 8. Example:
                // capacity 36 with 11 elements gives 11 + 5 = 16.
                if (length > 8 && count < oldHashes.length / 3) {
                    if (count > 8) {
                        newCapacity = count + (count >> 1);
                    }
                    allocArrays(newCapacity);
                    this.size--;
                    // Copying from the old arrays around index drops the removed element without a
                    // separate shift.
                    if (index > 0) {
                        System.arraycopy(oldHashes, 0, this.hashes, 0, index);
                        System.arraycopy(oldValues, 0, this.values, 0, index);
                    }
                    int newSize = this.size;
                    if (index < newSize) {
                        int next = index + 1;
                        System.arraycopy(oldHashes, next, this.hashes, index, newSize - index);
                        System.arraycopy(oldValues, next, this.values, index, this.size - index);
                    }
                } else {
                    int newSize = count - 1;
                    this.size = newSize;
                    if (index < newSize) {
                        int next = index + 1;
                        System.arraycopy(oldHashes, next, oldHashes, index, newSize - index);
                        Object[] valueArray = this.values;
                        System.arraycopy(valueArray, next, valueArray, index, this.size - index);
                    }
                    // The vacated last slot is nulled so the array keeps no reference to the
                    // removed element.
                    this.values[this.size] = null;
                }
            }
            return true;
        }
        return false;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean removeAll(Collection<?> collection) {
        Iterator<?> it = collection.iterator();
        boolean changed = false;
        while (it.hasNext()) {
            changed |= remove(it.next());
        }
        return changed;
    }

    @Override // java.util.Collection, java.util.Set
    public final boolean retainAll(Collection<?> collection) {
        boolean changed = false;
        // Walking from the end keeps the indices of unvisited elements stable while removeAt
        // shifts later entries left.
        for (int i = this.size - 1; i >= 0; i--) {
            if (!collection.contains(this.values[i])) {
                removeAt(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Removes the entry at index with the same shrink rules as remove; index must be below size.
     */
    public final void removeAt(int index) {
        Object[] oldValues = this.values;
        Object removed = oldValues[index];
        int count = this.size;
        if (count <= 1) {
            recycle(this.hashes, oldValues, count);
            this.hashes = EMPTY_INTS;
            this.values = EMPTY_OBJECTS;
            this.size = 0;
            return;
        }
        int[] oldHashes = this.hashes;
        int length = oldHashes.length;
        int newCapacity = 8;
        // Small arrays, or ones at least a third full, just shift left in place and null the freed
        // last slot.
        if (length <= 8 || count >= oldHashes.length / 3) {
            int newSize = count - 1;
            this.size = newSize;
            if (index < newSize) {
                int next = index + 1;
                System.arraycopy(oldHashes, next, oldHashes, index, newSize - index);
                Object[] valueArray = this.values;
                System.arraycopy(valueArray, next, valueArray, index, this.size - index);
            }
            this.values[this.size] = null;
            return;
        }
        // Shrink the backing arrays when they are mostly empty
        if (count > 8) {
            newCapacity = count + (count >> 1);
        }
        allocArrays(newCapacity);
        this.size--;
        if (index > 0) {
            System.arraycopy(oldHashes, 0, this.hashes, 0, index);
            System.arraycopy(oldValues, 0, this.values, 0, index);
        }
        int newSize = this.size;
        if (index < newSize) {
            int next = index + 1;
            System.arraycopy(oldHashes, next, this.hashes, index, newSize - index);
            System.arraycopy(oldValues, next, this.values, index, this.size - index);
        }
    }

    @Override // java.util.Collection, java.util.Set
    public final int size() {
        return this.size;
    }

    @Override // java.util.Collection, java.util.Set
    public final Object[] toArray() {
        int count = this.size;
        Object[] result = new Object[count];
        System.arraycopy(this.values, 0, result, 0, count);
        return result;
    }

    @Override
    public final String toString() {
        if (isEmpty()) {
            return "{}";
        }
        // Reserves about 14 characters per element; an element that is this set prints as a marker
        // instead of recursing.
        StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            Object obj = this.values[i];
            if (obj != this) {
                sb.append(obj);
            } else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override // java.util.Collection, java.util.Set
    public final <T> T[] toArray(T[] array) {
        // A too-small array is replaced by a new one with the same component type and the exact
        // size.
        if (array.length < this.size) {
            array = (T[]) Array.newInstance(array.getClass().getComponentType(), this.size);
        }
        System.arraycopy(this.values, 0, array, 0, this.size);
        int length = array.length;
        int count = this.size;
        // When the array is larger than the set, the slot right after the last element is set to
        // null, as the Collection contract asks.
        if (length > count) {
            array[count] = null;
        }
        return array;
    }
}
