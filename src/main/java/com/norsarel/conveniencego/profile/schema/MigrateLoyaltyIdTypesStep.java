/*
 * Three UPDATE statements that rewrite the text labels stored in loyaltyIdType of the named table
 * into the codes '0', '1' and '2'. ProfileSchema returns them as the reward table's upgrade to
 * version 4, where the column stays TEXT and no column is added or removed.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class MigrateLoyaltyIdTypesStep extends LinkedList<String> {

    MigrateLoyaltyIdTypesStep(ProfileSchema schema, String tableName) {
        super();

        this.schema = schema;
        this.tableName = tableName;

        final StringBuffer buffer = new StringBuffer();

        // Empties the shared buffer before each statement so text from the previous one is not
        // carried into the next.
        buffer.setLength(0);
        buffer.append("UPDATE '" + tableName + "' SET ")
                .append("loyaltyIdType = '0'")
                .append(" WHERE ")
                .append("loyaltyIdType = 'Barcode'");
        this.add(buffer.toString());

        buffer.setLength(0);
        buffer.append("UPDATE '" + tableName + "' SET ")
                .append("loyaltyIdType = '1'")
                .append(" WHERE ")
                .append("loyaltyIdType = 'AlternateId'");
        this.add(buffer.toString());

        buffer.setLength(0);
        buffer.append("UPDATE '" + tableName + "' SET ")
                .append("loyaltyIdType = '2'")
                .append(" WHERE ")
                .append("loyaltyIdType = 'AccountNumber'");
        this.add(buffer.toString());
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;

    final String tableName;
}
