/*
 * Background thread that records analytics for the start of a purchase. It tags a BEGN_PURCHASE
 * event according to whether a reward card and a stored payment card are selected in the session.
 * It then logs a CARD_USED event based on the loyalty flag and finally starts the timer toward
 * fueling start. It only reads session and profile state; the stats tracker belongs to the pump
 * activity, reached through the pay listener.
 */
package com.norsarel.conveniencego.pap.activities;

import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.TimerName;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Verifypump log payment method for purchase
 */

class PurchaseStartThread extends Thread {

    final VerifyPumpPayListener verifyPumpPayListener;

    PurchaseStartThread(VerifyPumpPayListener verifyPumpPayListener) {
        super();
        this.verifyPumpPayListener = verifyPumpPayListener;
    }

    public void run() {
        SessionManager dsm = SessionManager.getInstance();
        // The four branches cover every combination of reward and stored payment, and a null
        // payment is logged as a swipe card; a reward with no payment logs "With Loyalty and Swipe
        // card".
        if (dsm.getSelectedReward() != null && dsm.getSelectedPayment() != null){
            verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.TRANSACTION, EventAction.BEGN_PURCHASE,
                     "With Loyalty and Payment card", 0L);
        } else if (dsm.getSelectedReward() == null && dsm.getSelectedPayment() != null){
            verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.TRANSACTION, EventAction.BEGN_PURCHASE,
                     "With No Loyalty and Payment card", 0L);
        } else if (dsm.getSelectedReward() != null && dsm.getSelectedPayment() == null){
            verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.TRANSACTION, EventAction.BEGN_PURCHASE,
                     "With Loyalty and Swipe card", 0L);
        } else {
            verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.TRANSACTION, EventAction.BEGN_PURCHASE,
                    "With No Loyalty and Swipe card", 0L);
        }

        // PaymentCardItemClickListener sets hasLoyalty to true when swipe at pump is picked and to
        // false for a stored card. On the swipe path the event value is the stored card count, and
        // when the profile has no cards the value is 0 with the "No cards configured" label.
        if (dsm.hasLoyalty()){
            if (ProfileManager.getInstance(verifyPumpPayListener.pump).getItems().isEmpty()){
                verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.CARD_USED, EventAction.SWIPE_CARD,
                        "No cards configured", 0L);
            } else {
                verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.CARD_USED, EventAction.SWIPE_CARD,
                        "Cards configured", ProfileManager.getInstance(verifyPumpPayListener.pump).getItems().size());
            }
        } else {
            // For a stored payment, an enabled reward card is logged as co-branded and anything
            // else, including no reward, as payment only; both carry the stored card count.
            if(dsm.getSelectedReward() != null && dsm.getSelectedReward().getEnabled()){
                verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.CARD_USED, EventAction.PAYMENT_STORED_CARD,
                        "CoBranded Card", ProfileManager.getInstance(verifyPumpPayListener.pump).getItems().size());
            } else {
                verifyPumpPayListener.pump.statsTracker.trackEvent(EventCategory.CARD_USED, EventAction.PAYMENT_STORED_CARD,
                        "Payment only Card", ProfileManager.getInstance(verifyPumpPayListener.pump).getItems().size());
            }
        }

        // The timer starts after the events are sent, so it measures from this point to fueling
        // start.
        verifyPumpPayListener.pump.statsTracker.startTimer(TimerName.BEGIN_PURCHASE_START_FUELING,
                Long.valueOf(System.currentTimeMillis()));


    }

}
