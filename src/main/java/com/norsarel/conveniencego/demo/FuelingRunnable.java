package com.norsarel.conveniencego.demo;

/**
 * Starts a new fueling timer session.
 */
class FuelingRunnable implements Runnable {

    final TransactionHandler owner;

    final long duration;
    final double price;
    final double volume;

    /**
     * Constructor.
     *
     * @param currentHost the owning handler
     * @param duration the fueling duration
     * @param price the price value
     * @param volume the volume value
     */
    FuelingRunnable(TransactionHandler currentHost, long duration,
            double price, double volume) {
        super();
        this.owner = currentHost;
        this.duration = duration;
        this.price = price;
        this.volume = volume;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // This runs on the timer looper after startFueling has cancelled any earlier session. The
        // same duration is passed in both duration positions, and the start time is 0.
        owner.session = new FuelingTimer(duration, 
                owner.context, duration, price, volume);
        owner.session.beginFueling(0L);
    }

}
