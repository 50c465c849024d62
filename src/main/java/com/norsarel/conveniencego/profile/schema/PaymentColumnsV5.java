/*
 * Payment columns at version 5, the version 4 list minus paymentImage, eight entries.
 * ProfileSchema uses this same list for versions 5 and 6; the step to 5 rebuilds the table, and
 * the step to 6 is null.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class PaymentColumnsV5 extends LinkedList<ColumnSchema> {

    PaymentColumnsV5(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("paymentType", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardTypeName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        // Last column now that paymentImage, which followed it, has been removed.
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;
}
