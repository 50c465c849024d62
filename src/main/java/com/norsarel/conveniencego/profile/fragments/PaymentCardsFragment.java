/*
 * Shows the payment card list with a header and a footer row, fills it from ProfileManager's
 * detailed adapter and sends row taps to PaymentListItemClickListener. The list is set up only
 * while SessionManager reports a refresh; otherwise it gets no adapter. If a setup step throws,
 * the error is logged and the list keeps whatever was set before the failure.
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
import com.norsarel.conveniencego.profile.cardadapters.PaymentCardAdapter;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;

public class PaymentCardsFragment extends Fragment {

    private final static String TAG = PaymentCardsFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if(SessionManager.getInstance().isRefreshing())
        {
            try {

                ListView paymentListView = (ListView) getActivity().findViewById(ViewIds.paymentCardList);
                // Inflated against the list with attachToRoot false, so it gets the list's layout
                // params but is added only by addFooterView.
                View footer = getActivity().getLayoutInflater().inflate(LayoutIds.payment_list_footer, paymentListView, false);

                paymentListView.addFooterView(footer, null, true);
                View header = getActivity().getLayoutInflater().inflate(LayoutIds.payment_list_header, paymentListView, false);

                // Header and footer are added before setAdapter, as older Android versions
                // require. The header takes position 0, which the click listener skips.
                paymentListView.addHeaderView(header, null, true);

                PaymentCardAdapter adapter = ProfileManager.getInstance(getActivity()).getDetailedAdapter();
                paymentListView.setAdapter(adapter);

                // The footer view is passed so the listener can tell footer taps from card rows by
                // id.
                paymentListView.setOnItemClickListener(new PaymentListItemClickListener(this,adapter, footer));

            } catch (Exception e) {
                Log.e(TAG, "error",e);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.payment_fragment_layout, container, false);
    }
}
