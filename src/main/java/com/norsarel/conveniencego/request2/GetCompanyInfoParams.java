/*
 * Wire field names for the company-info request, which identifies the app, platform and SDK rather
 * than a store or transaction. VERSION_STRING has no PARAM_ prefix but is added the same way.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class GetCompanyInfoParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_COMPANY, "Company");
        put(RequestParam.PARAM_APP_ID, "AppID");
        put(RequestParam.PARAM_PLATFORM, "Platform");
        put(RequestParam.PARAM_APP_VERSION, "AppVersion");
        put(RequestParam.PARAM_SDK_VERSION, "SDKVersion");
        put(RequestParam.VERSION_STRING, "VersionString");
    }
}
