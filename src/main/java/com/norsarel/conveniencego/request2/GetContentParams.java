/*
 * Wire field names for the content request: company, content key, version string and sequence
 * number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

class GetContentParams extends HashMap<RequestParam, String> {
    final OperationParamsMap registry;

    /**
     * Receives the registry while its initializer is still running, so the map passed in does not
     * yet hold every operation.
     */
    GetContentParams(OperationParamsMap registry) {
        super();

        this.registry = registry;

        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_COMPANY,"Company");
        put(RequestParam.PARAM_CONTENT_KEY,"ContentKey");
        put(RequestParam.VERSION_STRING,"VersionString");
    }

}
