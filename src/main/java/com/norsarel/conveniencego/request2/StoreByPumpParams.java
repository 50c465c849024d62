/*
 * Wire field names for finding a store by pump: the store's external ID, the pump number and the
 * company, plus the sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class StoreByPumpParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_STORE_EXTERNAL_ID, "StoreExternalID");
        put(RequestParam.PARAM_PUMP_NUMBER, "PumpNumber");
        put(RequestParam.PARAM_COMPANY, "Company");
    }

}
