/*
 * List adapter that shows a list of Account objects with either a simple or a detailed row layout,
 * chosen by viewType. Both layouts fill card_type with the card's code, or an empty string when
 * the code is null, and card_masked with the display name, a space and the masked number. The list
 * is kept by reference, so changes the caller makes to it show after the next refresh.
 */
package com.norsarel.conveniencego.profile.cardadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.payment.account.Account;

import java.util.List;

public class PaymentCardAdapter extends BaseAdapter {
    /**
     * Null until setViewType is called; getItemViewType then fixes it to SIMPLE.
     */
    private PaymentCardViewType viewType;

    List<Account> cards;
    Context context;

    public PaymentCardAdapter(Context context, List<Account> fragmentCards) {
        this.cards = fragmentCards;
        this.context = context;
    }

    public void setViewType(PaymentCardViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing; getItemId does the same
        // with -1.
        if (i < cards.size()) {
            return cards.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (i < cards.size()) {
            return cards.get(i).getId();
        } else {
            return -1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (viewType != null) {
            return viewType.getValue();
        } else {
            viewType = PaymentCardViewType.SIMPLE;
            return viewType.getValue();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelativeLayout layout;
        // A recycled view is cast and reused as it is, so it must come from the same layout as the
        // current view type.
        if (getItemViewType(i) == PaymentCardViewType.DETAILED.getValue()) {
            Account card = cards.get(i);
            if (view == null) {
                layout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.payment_card_item, viewGroup, false);
            } else {
                layout = (RelativeLayout) view;
            }
            // Example: code null, display name "Debit" and masked "****1234" give card_type "" and
            // card_masked "Debit ****1234".
            String code = card.getCode() == null ? "" : card.getCode();
            ((TextView) layout.findViewById(ViewIds.card_type)).setText(code);
            ((TextView) layout.findViewById(ViewIds.card_masked)).setText(card.getDisplayName() + " " + card.getMaskedNumber());
        } else {
            Account card = cards.get(i);
            if (view == null) {
                layout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.payment_card_item_simple, viewGroup, false);
            } else {
                layout = (RelativeLayout) view;
            }
            String code = card.getCode() == null ? "" : card.getCode();
            ((TextView) layout.findViewById(ViewIds.card_type)).setText(code);
            ((TextView) layout.findViewById(ViewIds.card_masked)).setText(card.getDisplayName() + " " + card.getMaskedNumber());
        }

        return layout;
    }
}
