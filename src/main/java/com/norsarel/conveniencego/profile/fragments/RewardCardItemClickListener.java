/*
 * Opens RewardCardFormActivity for a tapped row of the rewards list. A footer tap opens it with no
 * extras; a card row passes its position with selection true and frompayment false.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;

class RewardCardItemClickListener implements AdapterView.OnItemClickListener {

    final RewardCardsFragment fragment;
    final View footerView;

    RewardCardItemClickListener(RewardCardsFragment fragment, View footerView) {
        this.fragment = fragment;
        this.footerView = footerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent singleItem = new Intent(fragment.getActivity(), RewardCardFormActivity.class);

        if (footerView.getId() == id) {
            fragment.startActivity(singleItem);
        } else {
            singleItem.putExtra("selection", true);
            // No header is added to this list, so the list position is used as the card index
            // directly.
            singleItem.putExtra("position", position);
            singleItem.putExtra("frompayment", false);
            fragment.startActivity(singleItem);
        }
    }
}
