/*
 * Opens the payment card chooser dialog on click. It inflates the payment list layout and may add
 * a footer that leads to the card form and a "swipe at pump" header. It fills the list with the
 * profile manager's stored cards and passes taps to PaymentCardItemClickListener. The item
 * listener reads currentSelection and selectionView from this object, and it maps positions to
 * cards according to whether the header was added.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.config.IntegrationMode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump payment card click
 */

class PaymentCardClickListener implements View.OnClickListener {

    final VerifyPump pump;
    /**
     * Integration mode label; when it equals the AtPump label, a swipe header is added and takes
     * list position 0.
     */
    final String currentSelection;
    final TextView selectionView;

    PaymentCardClickListener(VerifyPump pump, String currentSelection, TextView selectionView) {
        this.pump = pump;
        this.currentSelection = currentSelection;
        this.selectionView = selectionView;
    }

    @Override
    public void onClick(View view) {
        final SessionManager dsm = SessionManager.getInstance();

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(pump);

            View dialogView = pump.getLayoutInflater().inflate(LayoutIds.payment_fragment_layout, (ViewGroup)view.getRootView(), false);
            final ListView listView = (ListView)dialogView.findViewById(ViewIds.paymentCardList);

            View paymentListFooter = pump.getLayoutInflater().inflate(LayoutIds.payment_list_footer, listView, false);

            // The footer is added only when the site config lists at least one payment card type
            // and the session reports it is disconnected. The footer view is inflated either way,
            // because the item listener compares each tapped row's id with it.
            if (dsm.getSiteConfig().getPaymentCardTypes() != null && !dsm.getSiteConfig().getPaymentCardTypes().isEmpty() && dsm.isDisconnected()) {
                listView.addFooterView(paymentListFooter, null, true);
            }

            // The header's small text line is hidden and its main line is set to the swipe-at-pump
            // string; the item listener shows the same string when the header is picked.
            if (currentSelection.equals(IntegrationMode.AtPump.getLabel())) {
                View paymentListHeader = pump.getLayoutInflater().inflate(LayoutIds.payment_list_header, listView, false);
                paymentListHeader.findViewById(ViewIds.swipe_card_payment_textview_small).setVisibility(View.GONE);

                TextView textView = (TextView)paymentListHeader.findViewById(ViewIds.swipe_card_payment_textview);
                textView.setText(pump.getString(ResourceStrings.congo_swipe_card_at_pump));
                listView.addHeaderView(paymentListHeader, null, true);
            }

            listView.setAdapter(ProfileManager.getInstance(pump).getSimpleAdapter());

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            // The item listener gets the dialog so it can dismiss it, and the footer so it can
            // recognise a footer tap.
            listView.setOnItemClickListener(new PaymentCardItemClickListener(this, dialog, paymentListFooter));

            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is logged and no dialog appears. The pump
            // activity stays open, whereas the reward card path finishes it.
            Logger.getInstance().error(pump.logTag, "Error", e);
        }
    }

}
