/*
 * Opens the reward card chooser dialog on click. It lists the cards from ProfileItemManager and
 * passes taps to RewardCardItemClickListener together with the footer view and the dialog. The
 * textView field is where the item listener writes the chosen card.
 */
package com.norsarel.conveniencego.pap.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;

/**
 * Listener for verifypump reward card click
 */

class RewardCardClickListener implements View.OnClickListener {

    final VerifyPump pump;
    final TextView textView;

    RewardCardClickListener(VerifyPump pump, TextView textView) {
        this.pump = pump;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        final SessionManager dsm = SessionManager.getInstance();

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(pump);

            View dialogView = pump.getLayoutInflater().inflate(LayoutIds.rewards_fragment_layout, (ViewGroup)view.getRootView(), false);

            final ListView listView = (ListView)dialogView.findViewById(ViewIds.rewardCardList);

            View footer = pump.getLayoutInflater().inflate(LayoutIds.rewards_list_footer, listView, false);

            // The footer is added only when the site config lists reward card types and the
            // session is disconnected. It is still inflated and passed on, because the item
            // listener matches taps against its id.
            if (dsm.getSiteConfig().getRewardCardTypes() != null && !dsm.getSiteConfig().getRewardCardTypes().isEmpty() && dsm.isDisconnected()) {
                listView.addFooterView(footer, null, true);
            }

            // This list has no header, so list positions map directly to adapter items.
            listView.setAdapter(ProfileItemManager.getInstance(pump).getSimpleAdapter());

            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            listView.setOnItemClickListener(new RewardCardItemClickListener(this, footer, dialog));

            dialog.show();
        } catch (Exception e) {
            // A failure while building the dialog is logged and also finishes the VerifyPump
            // activity.
            Logger.getInstance().error(pump.logTag, "error", e);
            pump.finish();
        }
    }

}
