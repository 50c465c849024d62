/*
 * Keeps a basket's card items and loyalty discounts consistent with the current site
 * configuration. refresh runs two filters, and each one reads the site config from the
 * SessionManager singleton. Accepted payments decide which items and which selected discount stay,
 * and loyalty accounts decide which discounts and which selected coupon stay. An account whose
 * number CardRangeValidator excludes is dropped, and each kept account is stamped with display,
 * sort and source fields from the rule that matched it.
 */
package com.norsarel.conveniencego;

import com.norsarel.conveniencego.config.AcceptedPayment;
import com.norsarel.conveniencego.config.CompanyInfo;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.LoyaltyAccount;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.CardRangeValidator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * basket (items, discounts and the selected accounts)
 *
 */
public final class Basket extends BasketBase {

    private static final long serialVersionUID = 8360000432168534772L;
    private long startTime = 0L;
    private long endTime = 0L;


    /**
     * the selected discount account
     */
    private Account selectedDiscount;
    /**
     * the selected coupon account
     */
    private Account selectedCoupon;

    /**
     * construct
     */
    protected Basket() {
        super();
    }

    /**
     * Filter discounts
     */
    private void filterDiscounts() {
        CompanyInfo config = SessionManager.getInstance().getSiteConfig();
        //filter discount
        if (config.getAcceptedPayments() != null) {
            //check if card can be still use to make purchases
            if(selectedDiscount != null) {
                // The selected discount survives only if some accepted payment rule matches its
                // number and the number is not excluded; otherwise it is cleared below.
                boolean matchDiscount = false;
                for (AcceptedPayment p : config.getAcceptedPayments()) {
                    if (p.matchRule(selectedDiscount.getAccountNumber())) {
                        if(!CardRangeValidator.getInstance().isExcluded(
                                selectedDiscount.getAccountNumber())) {
                            matchDiscount = true;
                            break;
                        }
                    }
                }
                if (!matchDiscount) {
                    selectedDiscount = null;
                }
            }
            // Survivors go into a new list that replaces this.items at the end. Items that match
            // nothing are also removed from the old list through the iterator, so a list obtained
            // earlier from getItems loses them too.
            List<Account> items = new ArrayList<Account>();
            for (Iterator<?> i = this.items.iterator(); i.hasNext(); ) {

                boolean matchItem = false;
                // Every element of items must be a CardAccount, or this cast throws
                // ClassCastException.
                CardAccount item = (CardAccount) i.next();
                // The first matching, non-excluded rule wins. With rules A, B and C where only B
                // and C match, the item takes B's payment type as sort order, B's payment id as
                // source type and B's name as display name.
                for (AcceptedPayment p : config.getAcceptedPayments()) {
                    if (p.matchRule(item.getAccountNumber())) {
                        if(!CardRangeValidator.getInstance().isExcluded(item.getAccountNumber())){
                            item.setSortOrder(p.getPaymentType());
                            item.setSourceType(p.getPaymentId());
                            item.setDisplayName(p.getName());
                            items.add(item);
                            matchItem = true;
                            break;
                        }
                    }
                }
                if (!matchItem) {
                    i.remove();
                }
            }
            this.items = items;
        } else {
            // Without accepted payments nothing can match, so all items and the selected discount
            // are dropped.
            this.items = new ArrayList<Account>();
            this.selectedDiscount = null;
        }
    }

    /**
     * Filter coupons
     */
    private void filterCoupons() {
        CompanyInfo config = SessionManager.getInstance().getSiteConfig();
        //filter coupon
        if (config.getLoyaltyAccounts() != null) {
            if(selectedCoupon != null) {
                // The coupon stays if any loyalty account finds an identifier for its number and
                // enabled flag and the number is not excluded. The coupon must be a
                // CardAccountRecord so that its enabled flag can be read.
                boolean matchCoupon = false;
                for (LoyaltyAccount p : config.getLoyaltyAccounts()) {
                    Identifier id = p.findIdentifierForNumber(selectedCoupon.getAccountNumber(),
                            ((CardAccountRecord) selectedCoupon).getEnabled());
                    if (id != null) {
                        if(!CardRangeValidator.getInstance().isExcluded(
                                selectedCoupon.getAccountNumber())) {
                            matchCoupon = true;
                        }
                    }
                }
                if (!matchCoupon) {
                    selectedCoupon = null;
                }
            }
            List<Account> discounts = new ArrayList<Account>();
            for (Iterator<?> i = this.discounts.iterator(); i.hasNext(); ) {
                CardAccountRecord discount = (CardAccountRecord) i.next();
                boolean match = false;
                // On the first loyalty account that yields an identifier for a non-excluded
                // number, the discount takes the account name, the account id as its code, and the
                // identifier's id and type as source type and reference.
                for (LoyaltyAccount p : config.getLoyaltyAccounts()) {
                    Identifier id = p.findIdentifierForNumber(discount.getAccountNumber(),
                            discount.getEnabled());
                    if (id != null) {
                        if(!CardRangeValidator.getInstance().isExcluded(discount.getAccountNumber())) {
                            discount.setDisplayName(p.getName());
                            discount.setCode(String.valueOf(p.getAccountId()));
                            discount.setSourceType(id.getIdentifierId());
                            discount.setReference(id.getIdType());
                            discounts.add(discount);
                            match = true;
                            break;
                        }
                    }
                }
                if (!match) {
                    i.remove();
                }
            }
            this.discounts = discounts;
        } else {
            // Without loyalty accounts, every discount and the selected coupon are dropped.
            this.discounts = new ArrayList<Account>();
            this.selectedCoupon = null;
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Either selection may be null after this call, so callers of the getters below must check for
     * null.
     */
    public void refresh() {
        filterDiscounts();
        filterCoupons();
    }

    public Account getSelectedDiscount() {
        return this.selectedDiscount;
    }

    public Account getSelectedCoupon() {
        return this.selectedCoupon;
    }
}
