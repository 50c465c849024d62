/*
 * Payment columns at version 2: the version 1 list with paymentImage appended, ten entries. The
 * upgrade to this version is the single ALTER TABLE from AddPaymentImageStep rather than a
 * rebuild.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class PaymentColumnsV2 extends LinkedList<ColumnSchema> {

    PaymentColumnsV2(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentType", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardTypeName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("displayBarcode", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
        // Last in the list because ADD COLUMN places the new column at the end of the existing
        // table, so a table upgraded in place and one created new share this order.
        this.add(new ColumnSchema("paymentImage", "BLOB", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;
}
