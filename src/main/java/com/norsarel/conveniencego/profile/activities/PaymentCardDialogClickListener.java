/*
 * Shows a dialog listing the card repository's name adapter when clicked, and hands a pick to
 * RewardCardSelectListener along with the dialog so that listener can dismiss it. The layout, list
 * and dialog are built anew on each click, so no state carries over from an earlier dialog.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;

class PaymentCardDialogClickListener implements View.OnClickListener {

    final RewardCardFormActivity activity;

    PaymentCardDialogClickListener(RewardCardFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        AlertDialog.Builder cardBuilder = new AlertDialog.Builder(activity);
        // Inflated with a null parent because the dialog becomes the view's container.
        View cardView = activity.getLayoutInflater().inflate(LayoutIds.payment_fragment_layout, null);
        ListView cardList = (ListView) cardView.findViewById(ViewIds.paymentCardList);

        cardList.setAdapter(activity.cardRepository.getNameAdapter());

        cardBuilder.setView(cardView);
        final AlertDialog cardDialog = cardBuilder.create();

        // Attached after create because the listener must hold the finished dialog to dismiss it.
        cardList.setOnItemClickListener(new RewardCardSelectListener(this,cardDialog));
        cardDialog.show();
    }
}
