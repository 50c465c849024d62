/*
 * One-element statement list that appends a rewardImage BLOB column to the named table;
 * ProfileSchema returns it as the reward table's upgrade to version 2.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class AddRewardImageStep extends LinkedList<String> {

    AddRewardImageStep(ProfileSchema schema, String tableName) {
        super();

        this.schema = schema;
        this.tableName = tableName;

        this.add("ALTER TABLE " + tableName + " ADD COLUMN rewardImage BLOB");
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;

    final String tableName;
}
