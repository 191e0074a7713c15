package com.norribex.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Byte list used as a FIFO buffer: append with AddRange, then take from the front with CopyTo.
 */
public class ByteArrayList extends ArrayList<Byte> {

    public ByteArrayList(int capacity) {
        super(capacity);
    }

    public ByteArrayList() {
        super();
    }

    public void AddRange(Byte[] array) {
        super.addAll(Arrays.asList(array));
    }

    public void AddRange(byte[] array) {
        for (int i = 0; i < array.length; i++) {
            super.add(array[i]);
        }
    }

    /**
     * Copies the first count bytes of the array.
     */
    public void AddRange(byte[] array, int count) {
        for (int i = 0; i < count; i++) {
            super.add(array[i]);
        }
    }

    /**
     * count is an exclusive end index, not a length: AddRange(a, 2, 5) adds a[2], a[3] and a[4].
     */
    public void AddRange(byte[] array, int index, int count) {
        for (int i = index; i < count; i++) {
            super.add(array[i]);
        }
    }

    /**
     * Removes the bytes it returns. It throws if count exceeds size().
     */
    public byte[] CopyTo(int count) {
        byte[] buf = new byte[count];
        for (int i = 0; i < count; i++) {
            buf[i] = super.get(i);
        }
        RemoveRange(0, count);
        return buf;
    }

    /**
     * The second argument is an exclusive end index; it matches a count only when index is 0.
     */
    public void RemoveRange(int index, int count) {
        super.removeRange(index, count);
    }

}
