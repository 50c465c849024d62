/*
 * Reward columns at version 5, the version 4 list without rewardImage, ten entries. ProfileSchema
 * shares this list between versions 5 and 6; the step to 5 rebuilds the table and the step to 6 is
 * null.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.LinkedList;

class RewardColumnsV5 extends LinkedList<ColumnSchema> {

    RewardColumnsV5(ProfileSchema schema) {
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
        this.add(new ColumnSchema("company", "TEXT", false, ColumnUniqueness.FALSE));
        // Final column once rewardImage, which followed it, is removed.
        this.add(new ColumnSchema("lastUpdated", "TEXT", false, ColumnUniqueness.FALSE));
    }

    private static final long serialVersionUID = 1L;

    /**
     * Owning schema, stored but not read in this class.
     */
    final ProfileSchema schema;
}
