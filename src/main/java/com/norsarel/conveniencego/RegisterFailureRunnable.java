/*
 * RegisterThread posts this to its main-looper handler. It calls the thread's callback onFailure
 * with the stored result, so the callback runs on the UI thread.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.result.SimpleStatusResult;

class RegisterFailureRunnable implements Runnable {

    final RegisterThread thread;
    final SimpleStatusResult result;

    RegisterFailureRunnable( RegisterThread thread, SimpleStatusResult result){
        this.thread = thread;
        this.result = result;
    }

    @Override
    public void run() {
        thread.callback.onFailure(result);
    }
}
