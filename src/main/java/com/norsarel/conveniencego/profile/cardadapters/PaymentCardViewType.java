/*
 * Row layouts for PaymentCardAdapter; getValue gives 1 for SIMPLE and 2 for DETAILED.
 */
package com.norsarel.conveniencego.profile.cardadapters;

public enum PaymentCardViewType {
    SIMPLE(1),DETAILED(2);

    private int value;

    PaymentCardViewType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
