/*
 * Simulates resuming a transaction off the handler's thread: broadcasts a resuming intent, waits
 * three seconds, then broadcasts a resumed intent.
 */
package com.norsarel.conveniencego.demo;

import android.content.Intent;

import com.norsarel.conveniencego.util.Logger;

/**
 * Broadcasts the resuming and resumed transaction intents.
 */
class ResumeTransactionThread extends Thread {

    final TransactionHandler owner;

    /**
     * Constructor.
     *
     * @param currentHost the owning handler
     */
    ResumeTransactionThread(TransactionHandler currentHost) {
        super();
        this.owner = currentHost;
    }

    /* (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        try {
            owner.sendIntent(new Intent("resuming transaction"));
            // TransactionHandler.resumeTransaction interrupts a running instance before starting
            // another; an interrupt during this wait skips the resumed broadcast and is only
            // logged.
            Thread.sleep(3000L);
            owner.sendIntent(new Intent("transaction resumed"));
        } catch(InterruptedException ex) {
            Logger.getInstance().notice(TransactionHandler.logTag, 
                    "Interrupted, so stopping run", ex);
        }

    }

}
