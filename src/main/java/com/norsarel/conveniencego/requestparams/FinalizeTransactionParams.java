package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Parameters for {@link com.norsarel.conveniencego.requests.FinalizeTransactionCall}
 *
 */
public class FinalizeTransactionParams extends RequestBuilder{
}
