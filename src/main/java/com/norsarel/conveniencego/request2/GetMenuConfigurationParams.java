/*
 * Wire field names for the menu-configuration request: only the store key and sequence number,
 * both added through the shared helpers.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;

final class GetMenuConfigurationParams extends HashMap<RequestParam, String> {
    {
        RequestParameterMaps.addStoreKey(this);
        RequestParameterMaps.addSequenceNumber(this);
    }
}
