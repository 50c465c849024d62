/*
 * Ordered column definitions of the reward table at schema version 1, eleven entries, wrapped by
 * ProfileSchema in a RewardTable; later versions repeat this list with one column added or
 * removed.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class RewardColumnsV1 extends LinkedList<ColumnSchema> {

    RewardColumnsV1(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyAccountName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyAccountId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyIdentifierId", "INTEGER", false, ColumnUniqueness.FALSE));
        // TEXT column whose stored labels Barcode, AlternateId and AccountNumber are rewritten to
        // '0', '1' and '2' by the version 4 step; its type never changes.
        this.add(new ColumnSchema("loyaltyIdType", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardSetupPayment", "INTEGER", false, ColumnUniqueness.FALSE));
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
