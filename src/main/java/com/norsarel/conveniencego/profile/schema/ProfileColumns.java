/*
 * Profile-table columns, five entries, used by ProfileSchema for every version 1 to 6, so the
 * profile table never gets upgrade statements.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class ProfileColumns extends LinkedList<ColumnSchema> {

    ProfileColumns(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        // email and company are the two columns passed ColumnUniqueness.TRUE.
        this.add(new ColumnSchema("email", "TEXT", false, ColumnUniqueness.TRUE));
        this.add(new ColumnSchema("autoEmail", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.TRUE));
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;
}
