/*
 * Compares buffers by length, ascending, so BufferPool can keep its size list sorted and search it
 * with Collections.binarySearch.
 */
package com.norsarel.conveniencego.request;

import java.util.Comparator;

/**
 * Orders buffers by their length.
 */
final class BufferSizeComparator implements Comparator<byte[]>{
    public int compareSize(byte[] one, byte[] two) {
        return one.length - two.length;
    }

    @Override
    public int compare(byte[] o, byte[] o1) {
        return compareSize(o, o1);
    }
};
