package com.norsarel.conveniencego.demo;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Fueling results copied from the message bundle.
 */
class FuelingCompleteParams extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    final TransactionHandler owner;

    final Bundle bundle;

    /**
     * Constructor.
     * 
     * @param currentHost the owning handler
     * @param bundle the message data
     */
    FuelingCompleteParams(TransactionHandler currentHost, Bundle bundle) {
        super();
        this.owner = currentHost;
        this.bundle = bundle;

        // Bundle values are copied as strings, and absent keys become null entries. showReceipt
        // parses TotalFuelInCents as an integer.
        put("FuelProduct", bundle.getString("FuelProduct"));
        put("FuelPPU3Dec", bundle.getString("FuelPPU3Dec"));
        put("TotalFuelInCents", bundle.getString("TotalFuelInCents"));
        put("TotalFuelVolume3Dec", bundle.getString("TotalFuelVolume3Dec"));
        // AutoFinalizeTimeout is always "0", whatever the bundle holds.
        put("AutoFinalizeTimeout", "0");
    }

}
