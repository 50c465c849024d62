/*
 * Applies a choice from the payment card dialog. With the AtPump header, position 0 selects swipe
 * payment: no stored card, payment type "swipe" and loyalty set to true. Any other tap either
 * opens the card form (footer) or stores the chosen Account in the session and shows its code and
 * masked number. The dialog is dismissed whenever the handler completes without an exception.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.config.IntegrationMode;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump payment card item click
 */

class PaymentCardItemClickListener implements AdapterView.OnItemClickListener {

    final PaymentCardClickListener paymentCardClickListener;
    final AlertDialog dialog;
    final View paymentListFooter;

    PaymentCardItemClickListener(PaymentCardClickListener paymentCardClickListener, AlertDialog dialog, View paymentListFooter) {
        this.paymentCardClickListener = paymentCardClickListener;
        this.dialog = dialog;
        this.paymentListFooter = paymentListFooter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final SessionManager dsm = SessionManager.getInstance();
        try {
            // The header exists only in AtPump mode, so position 0 means swipe only there; in any
            // other mode position 0 is the first stored card.
            if (paymentCardClickListener.currentSelection.equals(IntegrationMode.AtPump.getLabel()) && position == 0) {
                paymentCardClickListener.selectionView.setText(paymentCardClickListener.pump.getString(ResourceStrings.congo_swipe_card_at_pump));
                dsm.setSelectedPayment(null);
                dsm.setPaymentType("swipe");
                dsm.setHasLoyalty(true);
                dialog.dismiss();
            } else {
                // without the swipe header the list positions start at the first card
                if (!paymentCardClickListener.currentSelection.equals(IntegrationMode.AtPump.getLabel())) {
                    // The shift makes the position - 1 lookup below work with or without the
                    // header. Without a header, tap 0 becomes 1 and reads adapter item 0; with the
                    // header, tap 1 reads item 0.
                    position += 1;
                    dsm.setHasLoyalty(false);
                }
                Intent intent = new Intent(paymentCardClickListener.pump, PaymentCardFormActivity.class);
                // A tap counts as a footer tap when the row id equals the footer view's id; it
                // opens the card form and leaves the current selection unchanged.
                if (paymentListFooter.getId() == id) {
                    paymentCardClickListener.pump.startActivity(intent);
                } else {
                    Account selectedPayment = (Account)ProfileManager.getInstance(paymentCardClickListener.pump).getSimpleAdapter().getItem(position - 1);
                    dsm.setSelectedPayment(selectedPayment);
                    // The shown text is the code, a space and the masked number, so code "VISA"
                    // with "****1234" shows "VISA ****1234".
                    String paymentSelection = selectedPayment.getCode() + " " + selectedPayment.getMaskedNumber();
                    paymentCardClickListener.selectionView.setText(paymentSelection);
                    dsm.setHasLoyalty(false);
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            // On an exception the error is logged and the dialog stays open, since the dismiss
            // calls are skipped.
            Logger.getInstance().error(paymentCardClickListener.pump.logTag, "error", e);
        }
    }

}
