/*
 * Handles a pick in the card dialog by passing the row position and the owner's activity to
 * RewardCardFormActivity.changeCardType, then closing the dialog.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.util.Logger;

class RewardCardSelectListener implements AdapterView.OnItemClickListener {

    final PaymentCardDialogClickListener owner;
    final AlertDialog dialog;

    RewardCardSelectListener(PaymentCardDialogClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int location, long id) {

        // No header is added to this dialog list, so location is the adapter index given to
        // changeCardType.
        try {

            // Selection runs before dismiss. If changeCardType throws, the error is only logged
            // and the dialog stays open.
            RewardCardFormActivity.changeCardType(owner.activity, location);
            dialog.dismiss();

        } catch (Exception e) {
            Logger.getInstance().error(owner.activity.logTag,"Error selecting reward card",e);
        }
    }
}
