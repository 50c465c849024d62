/*
 * Maps each of the three table names to that table's upgrade statements for one target version,
 * filled eagerly in the constructor from ProfileSchema.
 */
package com.norsarel.conveniencego.profile.schema;

import java.util.HashMap;
import java.util.List;

/**
 * Upgrade statements for each table, keyed by table name.
 */
class UpgradeStepsMap extends HashMap<String, List<String>> {

    UpgradeStepsMap(ProfileSchema schema, int version) {
        super();

        this.schema = schema;
        this.version = version;

        // A value is null when that table needs nothing; an unknown version throws from this first
        // call, so no map is returned.
        this.put("congo_payment", schema.getPaymentUpgradeSteps("congo_payment", version));
        this.put("congo_reward", schema.getRewardUpgradeSteps("congo_reward", version));
        this.put("congo_profile", schema.getProfileUpgradeSteps("congo_profile", version));
    }

    private static final long serialVersionUID = 1L;

    final ProfileSchema schema;
    final int version;
}
