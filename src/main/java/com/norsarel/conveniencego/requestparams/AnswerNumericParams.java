package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

/**
 * Parameters for {@link com.norsarel.conveniencego.requests.AnswerNumericCall}
 */
public class AnswerNumericParams extends RequestBuilder {
}
