/*
 * Receives the result of Congo.register; RegisterThread posts each call to the main looper.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.result.SimpleStatusResult;

public interface RegisterCallback {
    /**
     * on success
     */
    public void onSuccess(SimpleStatusResult result);
    /**
     * on failure
     */
    public void onFailure(SimpleStatusResult result);
}
