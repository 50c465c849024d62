package com.norsarel.conveniencego.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A ByteArrayOutputStream whose backing array is taken from a BufferPool and given back to it.
 */
public class PooledOutputStream extends ByteArrayOutputStream {

    /** The pool. */
    private final BufferPool pool;

    /**
     * Instantiates a new pooled output stream.
     * 
     * @param pool
     *              the pool
     * @param contentLength
     *              the content length
     */
    public PooledOutputStream(BufferPool pool, int contentLength) {
        this.pool = pool;
        // At least 256 bytes are requested, so an unknown content length of -1 still gets a usable
        // array.
        buf = pool.getBuffer(Math.max(contentLength, 256));
    }

    /**
     * Ensure capacity.
     * 
     * @param minCapacity
     *              the min capacity
     */
    private void ensureCapacity(int minCapacity) {
        // Grows to twice the space needed. For example, with 200 bytes written and 100 more
        // arriving on a 256-byte array, 600 bytes are requested. Only the count bytes already
        // written are copied across.
        if (count + minCapacity > buf.length) {
            byte[] newbuf = pool.getBuffer((count + minCapacity)*2);
            System.arraycopy(buf, 0, newbuf, 0, count);
            pool.returnBuffer(buf);
            buf = newbuf;
        }
    }

    /*
    * (non-Javadoc)
    * 
    * @see java.io.ByteArrayOutputStream#close()
    */
    @Override
    public void close() throws IOException {
        pool.returnBuffer(buf);
        // Cleared after returning the array, so a later finalize passes null, which returnBuffer
        // ignores, instead of pooling the same array twice.
        buf = null;
        super.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize() {
        // Gives the array back to the pool when the stream was never closed.
        pool.returnBuffer(buf);
    }

    /*
    * (non-Javadoc)
    * 
    * @see java.io.ByteArrayOutputStream#write(byte[], int, int)
    */
    @Override
    public synchronized void write(byte[] b, int off, int len) {
        // Capacity is ensured before super.write, so a larger array comes from the pool rather
        // than from the base class.
        ensureCapacity(len);
        super.write(b, off, len);
    }

    /*
    * (non-Javadoc)
    * 
    * @see java.io.ByteArrayOutputStream#write(int)
    */
    @Override
    public synchronized void write(int b) {
        ensureCapacity(1);
        super.write(b);
    }
}
