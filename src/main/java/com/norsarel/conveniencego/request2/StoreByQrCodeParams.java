/*
 * Wire field names for finding a store from a scanned QR code and URL within a company, plus the
 * sequence number.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class StoreByQrCodeParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addSequenceNumber(this);
        put(RequestParam.PARAM_SCANNED_URL, "ScannedUrl");
        put(RequestParam.PARAM_QR_CODE, "QRCode");
        put(RequestParam.PARAM_COMPANY, "Company");
    }
}
