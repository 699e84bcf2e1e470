/*
 * Appends items to a growable backing array from MathUtils, always fifteen at a time. appendAll
 * checks all fifteen for null first, then grows or unshares the array, copies the items in and
 * advances size.
 */
package app.core;

import java.util.Arrays;

public final class FixedChunkBuffer extends MathUtils {

    public FixedChunkBuffer() {
        super();
    }

    /**
     * Reads only the first fifteen items: fewer throws ArrayIndexOutOfBoundsException, extras are
     * ignored, and a null throws before the buffer changes.
     */
    public final void appendAll(Object... items) {
        for (int i = 0; i < 15; i++) {
            if (items[i] == null) {
                throw new NullPointerException(StringFormat.concat("at index ", i));
            }
        }
        int size = this.size + 15;
        Object[] array = this.elements;
        int length = array.length;
        if (length < size) {
            // Grow by half, or to the next power of two when that is not enough
            int expanded = (length >> 1) + length + 1;
            // For example, length 10 with size 0 needs 15, and expanded = 5 + 10 + 1 = 16 is
            // enough. Length 0 needs 15, but expanded is only 1, so highestOneBit(14) = 8 is
            // doubled to 16.
            if (expanded >= size) {
                size = expanded;
            } else {
                int minusOne = size - 1;
                int highestOneBit = Integer.highestOneBit(minusOne);
                size = highestOneBit + highestOneBit;
            }
            // A capacity that overflowed to a negative number is clamped to Integer.MAX_VALUE.
            if (size < 0) {
                size = Integer.MAX_VALUE;
            }
            this.elements = Arrays.copyOf(array, size);
            this.shared = false;
        } else if (this.shared) {
            this.elements = (Object[]) array.clone();
            this.shared = false;
        }
        System.arraycopy(items, 0, this.elements, this.size, 15);
        this.size += 15;
    }
}
