/*
 * Ordered column definitions of the payment table at schema version 1, nine entries, which
 * ProfileSchema wraps in a PaymentTable; later versions repeat this list with one column added or
 * removed.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class PaymentColumnsV1 extends LinkedList<ColumnSchema> {

    PaymentColumnsV1(ProfileSchema schema) {
        super();

        this.schema = schema;

        // _id is the only entry whose third argument is true, and no payment column is marked
        // unique.
        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentType", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardTypeName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("displayBarcode", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Owning schema, stored but not read in this class.
     */
    final ProfileSchema schema;
}
