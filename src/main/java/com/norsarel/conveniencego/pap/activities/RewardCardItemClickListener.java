/*
 * Applies a choice from the reward card dialog. A footer tap opens the reward card form; any other
 * tap stores the CardAccountRecord as the session reward and shows it. For an enabled card, the
 * identifier from the site's program decides how the payment field reacts: ForceYes locks payment
 * to the same card, DefaultPayment preselects it while leaving the field selectable, and any other
 * behavior leaves payment alone. For a card that is not enabled, the payment field gets its
 * enabled style and chooser back.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norsarel.conveniencego.ResourceIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.PaymentPrompt;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump reward card item click
 */

class RewardCardItemClickListener implements AdapterView.OnItemClickListener {

    final RewardCardClickListener rewardCardClickListener;
    final View footer;
    final AlertDialog dialog;

    RewardCardItemClickListener(RewardCardClickListener rewardCardClickListener, View footer, AlertDialog dialog) {
        this.rewardCardClickListener = rewardCardClickListener;
        this.footer = footer;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SessionManager dsm = SessionManager.getInstance();

        try {
            Identifier identifier;
            Intent intent = new Intent(rewardCardClickListener.pump, RewardCardFormActivity.class);
            // A footer tap only opens the form; the reward selection and payment field stay as
            // they were, and the dialog still closes.
            if (footer.getId() == id) {
                rewardCardClickListener.pump.startActivity(intent);
            } else {
                CardAccountRecord account = (CardAccountRecord)ProfileItemManager.getInstance(rewardCardClickListener.pump).getSimpleAdapter().getItem(position);
                dsm.setSelectedReward(account);
                String rewardText = account.getCode() + " " + account.getMaskedNumber();
                rewardCardClickListener.textView.setText(rewardText);

                TextView paymentCardTextView = (TextView)rewardCardClickListener.pump.findViewById(ViewIds.selection_verifypump_payment);
                if (account.getEnabled()) {
                    // The program is found by the card's sort order and the identifier by its
                    // source type; a null from either lookup throws, which lands in the catch and
                    // finishes the activity.
                    identifier = dsm.getSiteConfig().getProgram(account.getSortOrder()).getIdentifier(account.getSourceType());
                    if (identifier.getCobrandedBehavior() == PaymentPrompt.ForceYes.getCode()) {
                        rewardText = account.getCode() + " " + account.getMaskedNumber();
                        paymentCardTextView.setText(rewardText);
                        // Removing the click listener stops the payment chooser from opening, and
                        // the disabled style marks the field as fixed to this reward card.
                        paymentCardTextView.setOnClickListener(null);
                        dsm.setSelectedPayment(account);
                        paymentCardTextView
                                .setTextAppearance(rewardCardClickListener.pump.getApplicationContext(), ResourceIds.congo_disabled_dropdown);
                    } else if (identifier.getCobrandedBehavior() == PaymentPrompt.DefaultPayment.getCode()) {
                        // setupPaymentCard runs before the payment text and session payment are
                        // written, so those two writes come after it.
                        rewardCardClickListener.pump.setupPaymentCard();
                        rewardText = account.getCode() + " " + account.getMaskedNumber();
                        paymentCardTextView.setText(rewardText);
                        paymentCardTextView
                                .setTextAppearance(rewardCardClickListener.pump.getApplicationContext(), ResourceIds.congo_enable_dropdown);
                        dsm.setSelectedPayment(account);
                    }
                } else {
                    // The session's selected payment is left unchanged here; only the field's
                    // style and setup are restored.
                    paymentCardTextView
                            .setTextAppearance(rewardCardClickListener.pump.getApplicationContext(), ResourceIds.congo_enable_dropdown);
                    rewardCardClickListener.pump.setupPaymentCard();
                }
            }
            // Reached for both footer and card taps; on an exception it is skipped and the
            // activity is finished instead.
            dialog.dismiss();
        } catch (Exception e) {
            Logger.getInstance().error(rewardCardClickListener.pump.logTag, "error", e);
            rewardCardClickListener.pump.finish();
        }
    }

}
