/*
 * Reward columns at version 3: the version 2 list without displayBarcode, eleven entries. Removing
 * a column makes ProfileSchema rebuild the table for this version, copying rows out of the version
 * 2 layout and back into this one.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class RewardColumnsV3 extends LinkedList<ColumnSchema> {

    RewardColumnsV3(ProfileSchema schema) {
        super();

        this.schema = schema;

        this.add(new ColumnSchema("_id", "INTEGER PRIMARY KEY AUTOINCREMENT", true, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("nickname", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyAccountName", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyAccountId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyIdentifierId", "INTEGER", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("loyaltyIdType", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardNumber", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("cardSetupPayment", "INTEGER", false, ColumnUniqueness.FALSE));
        // displayBarcode, which stood between cardSetupPayment and company, is dropped starting
        // with this version.
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
        this.add(new ColumnSchema("rewardImage", "BLOB", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Owning schema, stored but not read in this class.
     */
    final ProfileSchema schema;
}
