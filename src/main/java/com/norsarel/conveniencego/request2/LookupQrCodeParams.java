/*
 * Wire field names for the QR lookup request, combining app identification, company, the scanned
 * code and URL, and location.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class LookupQrCodeParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_APP_ID, "AppID");
        put(RequestParam.PARAM_PLATFORM, "Platform");
        put(RequestParam.PARAM_APP_VERSION, "AppVersion");
        put(RequestParam.PARAM_SDK_VERSION, "SDKVersion");
        put(RequestParam.PARAM_COMPANY, "Company");
        put(RequestParam.PARAM_QR_CODE, "QRCode");
        put(RequestParam.PARAM_SCANNED_URL, "ScannedUrl");
        // These two field names are the only lowercase ones in these maps; changing their case
        // changes the names sent.
        put(RequestParam.PARAM_LATITUDE, "latitude");
        put(RequestParam.PARAM_LONGITUDE, "longitude");
    }
}
