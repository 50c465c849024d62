/*
 * List adapter for CardAccountRecord reward cards, choosing the simple or detailed row layout from
 * viewType. Each row puts the card's code, or an empty string when it is null, into card_type, and
 * the label, a space and the masked number into card_masked. Item ids come from each record's
 * record id.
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
import com.norsarel.conveniencego.payment.account.CardAccountRecord;

import java.util.List;

public class RewardCardAdapter extends BaseAdapter{
    /**
     * Held by reference from the caller, so counts and rows follow that list's current contents.
     */
    List<CardAccountRecord> cards;
    Context context;

    /**
     * Null until setViewType is called; the first getItemViewType call sets it to SIMPLE.
     */
    private RewardCardViewType viewType;

    public RewardCardAdapter(Context context, List<CardAccountRecord> fragmentCards) {
        this.cards = fragmentCards;
        this.context = context;
    }

    public void setViewType(RewardCardViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end gives null rather than an exception.
        if(i < cards.size()){
            return cards.get(i);
        }else return null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the record id as the row id, or -1 past the end of the list.
        if(i < cards.size()){
            return cards.get(i).getRecordId();
        }else return -1;
    }

    @Override
    public int getItemViewType(int position) {
        if(this.viewType != null){
            return this.viewType.getValue();
        }else{
            this.viewType = RewardCardViewType.SIMPLE;
            return viewType.getValue();
        }
    }

    /**
     * Because viewType is an enum with only SIMPLE and DETAILED, one of the two branches always
     * runs and layout is never returned as null.
     */
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        RelativeLayout layout = null;

        // A recycled convertView is reused without checking which layout it came from.
        if(getItemViewType(i) == RewardCardViewType.DETAILED.getValue()){
            CardAccountRecord card = cards.get(i);
            if(convertView == null){
                layout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.reward_card_item, viewGroup, false);
            }else{
                layout = (RelativeLayout) convertView;
            }
            String code = card.getCode() == null ? "" : card.getCode();
            TextView maskTextView = (TextView) layout.findViewById(ViewIds.card_masked);
            // Example: label "Club" and masked "****5678" show as "Club ****5678".
            maskTextView.setText(card.getLabel() + " " + card.getMaskedNumber());

            TextView cardType = (TextView) layout.findViewById(ViewIds.card_type);
            cardType.setText(code);

        }else if(getItemViewType(i) == RewardCardViewType.SIMPLE.getValue()){
            CardAccountRecord card = cards.get(i);
            if(convertView == null){
                layout = (RelativeLayout) LayoutInflater.from(context).inflate(LayoutIds.reward_card_item_simple, viewGroup, false);
            }else{
                layout = (RelativeLayout) convertView;
            }
            String code = card.getCode() == null ? "" : card.getCode();
            TextView maskTextView = (TextView) layout.findViewById(ViewIds.card_masked);
            maskTextView.setText(card.getLabel() + " " + card.getMaskedNumber());

            TextView cardType = (TextView) layout.findViewById(ViewIds.card_type);
            cardType.setText(code);

        }
        return layout;
    }
}
