package com.norsarel.conveniencego.profile.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.cardadapters.PaymentCardAdapter;

/**
 * Opens a form for a tapped row of the payment list. A CardAccount opens PaymentCardFormActivity,
 * a CardAccountRecord opens RewardCardFormActivity, and any other item opens
 * PaymentCardFormActivity. A footer tap starts the form with no extras, and a card row passes its
 * adapter index so the form opens that card.
 */
class PaymentListItemClickListener implements AdapterView.OnItemClickListener {

    final PaymentCardsFragment fragment;
    final PaymentCardAdapter adapter;
    final View footerView;

    PaymentListItemClickListener(PaymentCardsFragment fragment, PaymentCardAdapter adapter, View footerView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.footerView = footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the list header
        if (position != 0) {
            // Steps past the header. For example, list position 3 maps to adapter item 2, which is
            // sent as the position extra.
            int adapterPosition = position - 1;
            Object itemAtPosition = adapter.getItem(adapterPosition);
            if (itemAtPosition instanceof CardAccount) {
                Intent singleAccount = new Intent(fragment.getActivity(), PaymentCardFormActivity.class);
                // A row counts as the footer when its id equals the footer view's id.
                if (footerView.getId() == id) {
                    fragment.startActivity(singleAccount);
                } else {
                    singleAccount.putExtra("selection", true);
                    singleAccount.putExtra("position", adapterPosition);
                    fragment.startActivity(singleAccount);
                }
            } else if (itemAtPosition instanceof CardAccountRecord) {
                Intent singleAccount = new Intent(fragment.getActivity(), RewardCardFormActivity.class);
                if (footerView.getId() == id) {
                    fragment.startActivity(singleAccount);
                } else {
                    singleAccount.putExtra("selection", true);
                    singleAccount.putExtra("position", adapterPosition);
                    // frompayment is true on this path, while the rewards list sends false for the
                    // same form.
                    singleAccount.putExtra("frompayment", true);
                    fragment.startActivity(singleAccount);
                }
            } else {
                // An item of neither type opens a form only when the row is the footer; otherwise
                // the tap does nothing.
                Intent singleAccount = new Intent(fragment.getActivity(), PaymentCardFormActivity.class);
                if (footerView.getId() == id) {
                    fragment.startActivity(singleAccount);
                }
            }
        }
    }
}
