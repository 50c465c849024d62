/*
 * Two states; TableSchema adds TRUE columns to the table's unique clause.
 */
package com.norsarel.conveniencego.profile.schema;

public enum ColumnUniqueness {
    TRUE, FALSE
}
