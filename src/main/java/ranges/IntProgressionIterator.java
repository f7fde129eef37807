/*
 * Iterates an int progression from first toward last by step; an empty progression is detected up
 * front and parked at last with hasNext false.
 */
package ranges;

import java.util.NoSuchElementException;

import z3.h_2;

public final class IntProgressionIterator extends h_2 {
    public final int end;
    public boolean hasNext;
    public int next;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasNext = true;
        // A step of 0 falls into the second branch, so it counts as empty only when first < last.
        if (step > 0) {
            if (first > last) {
                hasNext = false;
            }
        } else if (first < last) {
            hasNext = false;
        }
        this.hasNext = hasNext;
        this.next = !hasNext ? last : first;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public final int nextInt() {
        int value = this.next;
        // The walk stops only when a value equals end exactly. Example: first 1, last 7 and step 3
        // yield 1, 4, 7.
        if (value != this.end) {
            this.next = this.step + value;
        } else {
            if (!this.hasNext) {
                throw new NoSuchElementException();
            }
            this.hasNext = false;
        }
        return value;
    }
}
