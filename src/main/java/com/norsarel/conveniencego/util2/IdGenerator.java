/*
 * Returns increasing decimal string ids, starting at "0", from one shared counter.
 */
package com.norsarel.conveniencego.util2;

public class IdGenerator {
    static public int counter = 0;

    static synchronized public String nextId() {
        return String.valueOf(counter++);
    }
}
