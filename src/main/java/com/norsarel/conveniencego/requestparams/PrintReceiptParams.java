/*
 * Declares no members of its own beyond what RequestBuilder provides.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class PrintReceiptParams extends RequestBuilder {
}
