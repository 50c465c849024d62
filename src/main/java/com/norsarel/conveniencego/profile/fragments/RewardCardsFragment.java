/*
 * Shows the reward card list with a footer row, fills it from ProfileItemManager's detailed
 * adapter and sends row taps to RewardCardItemClickListener. Setup runs only while SessionManager
 * reports a refresh; otherwise the list gets no adapter.
 */
package com.norsarel.conveniencego.profile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.session.SessionManager;

public class RewardCardsFragment extends Fragment {

    private final static String TAG = RewardCardsFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.rewards_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if(SessionManager.getInstance().isRefreshing())
        {
            try {

                ListView rewardsListView = (ListView) getActivity().findViewById(ViewIds.rewardCardList);
                View footer = getActivity().getLayoutInflater().inflate(LayoutIds.rewards_list_footer, rewardsListView, false);

                // Added before setAdapter, as older Android versions require. No header is added,
                // so row positions match adapter indexes.
                rewardsListView.addFooterView(footer, null, true);

                ProfileItemManager profileItemManager = ProfileItemManager.getInstance(getActivity());
                rewardsListView.setAdapter(profileItemManager.getDetailedAdapter());


                rewardsListView.setOnItemClickListener(new RewardCardItemClickListener(this,footer));

            } catch (Exception e) {
                // A setup error is logged with a fixed message and no exception, and the list
                // keeps whatever was set before the failure.
                Log.e(TAG, "Application error");
            }
        }
    }
}
