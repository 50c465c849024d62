/*
 * Restarts a fueling timer session from a saved FuelingState once posted onto the fueling looper
 * thread: it works out how much of the configured maximum duration is left, stores a new
 * FuelingTimer in the owner's session and starts it from the original start time.
 */
package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.util.Logger;

/**
 * Fueling runnable
 */
class FuelingStarter implements Runnable {

    final TransactionHandler owner;

    /**
     * Constructor.
     *
     * @param transactionHandler the owning handler
     */
    FuelingStarter(TransactionHandler transactionHandler) {
        this.owner = transactionHandler;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        long maxDuration;
        long secondsRemaining;
        long elapsedMillis;
        try {
            elapsedMillis = System.currentTimeMillis() - owner.config.getStartTime();
            // Only whole elapsed seconds are subtracted: with getMaxDuration 300 and a start 120.5
            // s ago, elapsedMillis is 120500, giving 120 and leaving 180 seconds.
            secondsRemaining = owner.config.getMaxDuration() - (int) (elapsedMillis / 1000L);
            // An expired or overrun session still gets 5 seconds instead of a zero or negative
            // duration.
            if(secondsRemaining < 1L) {
                maxDuration = 5L;
            } else {
                maxDuration = secondsRemaining;
            }
            owner.session = new FuelingTimer(maxDuration, owner.context,
                    owner.config.getMaxDuration(), owner.config.getTotalPrice(),
                    owner.config.getTotalVolume());
            owner.session.beginFueling(owner.config.getStartTime());
        } catch(Exception ex) {
            Logger.getInstance().error(TransactionHandler.logTag, 
                    "Error starting runnable", ex);
            throw ex;
        }

    }

}
