/*
 * Payment-table definition type; its constructor hands name, version and columns unchanged to
 * TableSchema.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.List;

public class PaymentTable extends TableSchema {

    public PaymentTable(String name, int version, List<ColumnSchema> columns) {
        super(name, version, columns);
    }
}
