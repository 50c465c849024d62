/*
 * One-element statement list that appends a paymentImage BLOB column to the named table;
 * ProfileSchema returns it as the payment table's upgrade to version 2.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class AddPaymentImageStep extends LinkedList<String> {

    AddPaymentImageStep(ProfileSchema schema, String tableName) {
        super();

        this.schema = schema;
        this.tableName = tableName;

        this.add("ALTER TABLE " + tableName + " ADD COLUMN paymentImage BLOB");
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;

    final String tableName;
}
