/*
 * Wire field names for the content-manifest request: company, version string and sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

class GetContentManifestParams extends HashMap<RequestParam, String> {
    final OperationParamsMap registry;

    /**
     * Called from the registry's initializer while the registry is still being filled, so the map
     * received here is incomplete.
     */
    GetContentManifestParams(OperationParamsMap registry) {
        super();
        this.registry = registry;
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_COMPANY,"Company");
        put(RequestParam.VERSION_STRING,"VersionString");
    }
}
