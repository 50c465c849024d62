package com.norsarel.conveniencego.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte arrays for reuse and caps their combined length at sizeLimit. When the total
 * goes over the cap, the oldest returned arrays are dropped first.
 */
public class BufferPool {

    /** The Constant BUFFER_COMPARATOR. */
    protected static final Comparator<byte[]> BUFFER_COMPARATOR =
        new BufferSizeComparator();

    /** The buffers by age. */
    private List<byte[]> buffersByAge = new LinkedList<byte[]>();

    /** The buffers by size. */
    private List<byte[]> buffersBySize = new ArrayList<byte[]>(64);

    /** The current size. */
    private int currentSize = 0;

    /** The size limit. */
    private final int sizeLimit;


    /**
     * Instantiates a new buffer pool.
     *
     * @param sizeLimit
     *              the size limit
     */
    public BufferPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * Trim to size.
     */
    private synchronized void trimToSize() {
        // Each pooled array sits in both lists. An evicted one must leave both lists, and its
        // length must leave currentSize.
        while (currentSize > sizeLimit) {
            byte[] buffer = buffersByAge.remove(0);
            buffersBySize.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * Return buffer.
     *
     * @param buffer
     *              the buffer
     */
    public synchronized void returnBuffer(byte[] buffer) {
        // Null arrays are ignored. An array longer than the whole cap is not pooled, since
        // trimming would then evict everything.
        if (buffer == null || buffer.length > sizeLimit) {
            return;
        }

        buffersByAge.add(buffer);

        // buffersBySize must stay sorted by ascending length for this search. A negative result
        // encodes the insertion point as -(point) - 1, so -3 means index 2.
        int pos = Collections.binarySearch(buffersBySize, buffer, BUFFER_COMPARATOR);
        if (pos < 0) {
            pos = -pos - 1;
        }

        buffersBySize.add(pos, buffer);
        currentSize += buffer.length;

        trimToSize();
    }

    /**
     * Gets the buffer.
     *
     * @param size
     *              the size
     * @return the buffer
     */
    public synchronized byte[] getBuffer(int size) {
        // The scan starts with the shortest array, so the smallest array that fits is handed out.
        // It may be longer than size, so callers must not rely on its length.
        for (int idx = 0; idx < buffersBySize.size(); idx++) {
            byte[] buffer = buffersBySize.get(idx);

            if (buffer.length >= size) {
                currentSize -= buffer.length;
                buffersBySize.remove(idx);
                buffersByAge.remove(buffer);
                return buffer;
            }
        }

        // A new array is not counted in currentSize until it is returned.
        return new byte[size];
    }
}
