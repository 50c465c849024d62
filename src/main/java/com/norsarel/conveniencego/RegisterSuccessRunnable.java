/*
 * RegisterThread posts this to its main-looper handler. It calls the thread's callback onSuccess
 * with the stored result, so the callback runs on the UI thread.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.result.SimpleStatusResult;

class RegisterSuccessRunnable implements Runnable {

    final RegisterThread thread;
    final SimpleStatusResult result;

    RegisterSuccessRunnable( RegisterThread thread, SimpleStatusResult result){
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.callback.onSuccess(result);
    }
}
