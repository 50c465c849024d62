/*
 * Adds an amount and a quantity to the shared request builder state, each set through a setter
 * that returns this so calls can be chained.
 */
package com.norsarel.conveniencego.requestparams;

import com.norsarel.conveniencego.request.RequestBuilder;

public class AmountQuantityParams extends RequestBuilder{

    private double amount2;
    private int quantity;

    public AmountQuantityParams(){}

    /**
     * Stores into amount2, which is read back through getAmount2; left unset it stays 0.0.
     */
    public AmountQuantityParams setAmount(double amount){
        this.amount2 = amount;
        return this;
    }


    public AmountQuantityParams setQuantity(int quantity){
        this.quantity = quantity;
        return this;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getAmount2() {
        return amount2;
    }
}
