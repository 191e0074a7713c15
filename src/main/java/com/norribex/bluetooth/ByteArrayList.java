/*
 * Builds a list of boxed bytes from whole arrays or slices and takes bytes back off its front as a
 * primitive array, so it can serve as a first-in, first-out byte buffer.
 */
package com.norribex.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;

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
     * Adds the first count bytes; count must not exceed array.length.
     */
    public void AddRange(byte[] array, int count) {
        for (int i = 0; i < count; i++) {
            super.add(array[i]);
        }
    }

    /**
     * toIndex is exclusive: AddRange(a, 2, 5) adds a[2], a[3] and a[4].
     */
    public void AddRange(byte[] array, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            super.add(array[i]);
        }
    }

    /**
     * Returns the first count bytes and removes them, so the next call continues where this one
     * ended; with count 3 on [1,2,3,4] it returns [1,2,3] and leaves [4].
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
     * toIndex is exclusive.
     */
    public void RemoveRange(int fromIndex, int toIndex) {
        super.removeRange(fromIndex, toIndex);
    }

}
