package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Parameters for {@link com.norsarel.conveniencego.requests.MenuConfigurationCall}
 */
public class MenuConfigurationParams extends RequestBuilder{
}
