package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.config.Identifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the label of each identifier of the selected account. PaymentSelectListener handles the
 * pick and gets the dialog so it can dismiss it.
 */
class CardListDialogClickListener implements View.OnClickListener {

    final RewardCardFormActivity activity;

    CardListDialogClickListener(RewardCardFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder cardBuilder = new AlertDialog.Builder(activity);
        View cardView = activity.getLayoutInflater().inflate(LayoutIds.payment_fragment_layout, null);
        ListView cardList = (ListView) cardView.findViewById(ViewIds.paymentCardList);
        // Rows keep the order of the identifiers, so a row position is also the identifier index.
        // ArrayAdapter shows each value through toString.
        List identifierLabels = new ArrayList<>();

        for (Identifier identifier : activity.selectedAccount.getIdentifiers()) {
            identifierLabels.add(identifier.getLabel());
        }

        ArrayAdapter labelAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, identifierLabels);

        cardList.setAdapter(labelAdapter);

        cardBuilder.setView(cardView);
        final AlertDialog cardDialog = cardBuilder.create();

        cardList.setOnItemClickListener(new PaymentSelectListener(this,cardDialog));
        cardDialog.show();
    }
}
