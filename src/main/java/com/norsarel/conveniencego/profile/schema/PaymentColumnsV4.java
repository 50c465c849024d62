/*
 * Payment columns at version 4, identical entry for entry to version 3. The payment upgrade to
 * version 4 returns no statements, so an existing version 3 table already matches this definition;
 * only the reward table changes at this version.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class PaymentColumnsV4 extends LinkedList<ColumnSchema> {

    PaymentColumnsV4(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentType", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardTypeName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
        // paymentImage is still present here; version 5 is the first without it.
        this.add(new ColumnSchema("paymentImage", "BLOB", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;
}
