/*
 * Wire field names for starting a transaction, including pump number, preset amount and client
 * interface version. An explicit constructor stores the registry that creates it.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

class StartTransactionParams extends HashMap<RequestParam, String> {
    final OperationParamsMap registry;

    /**
     * Runs while the registry's initializer is still executing, so the registry seen here is only
     * partly filled.
     */
    StartTransactionParams(OperationParamsMap registry) {
        super();
        this.registry = registry;

        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_PUMP_NUMBER,"PumpNumber");
        put(RequestParam.PARAM_STORE_KEY,"StoreKey");
        put(RequestParam.PARAM_PRESET_AMOUNT,"PresetAmount");
        put(RequestParam.PARAM_CLIENT_INTERFACE_VERSION,"ClientInterfaceVersion");
        put(RequestParam.VERSION_STRING,"VersionString");
    }

}
