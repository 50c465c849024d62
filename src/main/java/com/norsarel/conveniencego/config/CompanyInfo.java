/*
 * Holds company settings read by Simple XML from a CompanyInfo element: three optional attributes
 * and inline lists of accepted payments and loyalty accounts. Lookups by id walk those lists in
 * order and return the first match. Identifier lookups chain through findLoyaltyAccount and then
 * LoyaltyAccount.findIdentifier. The name lists are built on first request and kept, so later
 * edits to the source lists do not appear in them unless a setter replaces the kept list. Several
 * alias getters hand back the same lookups and lists under other names.
 */
package com.norsarel.conveniencego.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "CompanyInfo")
public class CompanyInfo implements Serializable {
    private static final long serialVersionUID = 4618490034697749813L;

    @Attribute(name = "FilePrefix", required = false)
    private String filePrefix;
    @Attribute(name = "Brand", required = false)
    private String brand;
    @Attribute(name = "Demo", required = false)
    private String demo;

    @ElementList(inline = true, name = "AcceptedPayment", required = false)
    private List<AcceptedPayment> acceptedPayments;

    @ElementList(inline = true, name = "LoyaltyAccount", required = false)
    private List<LoyaltyAccount> loyaltyAccounts;

    /**
     * Not annotated, so Simple XML does not map it. It is filled lazily by getLoyaltyAccountNames,
     * or replaced through setLoyaltyAccountNames.
     */
    private List<String> loyaltyAccountNames;
    private List<String> acceptedPaymentNames;
    /**
     * Not mapped from XML either. It is only set by the constructors or setCompanyId.
     */
    private String companyId;

    public CompanyInfo() {
    }

    /**
     * Chains through the one-argument constructor and then the no-argument one, then stores the
     * three attribute values.
     */
    public CompanyInfo(final String companyId, final String filePrefix, final String brand, final String demo) {
        this(companyId);
        this.setFilePrefix(filePrefix);
        this.setBrand(brand);
        this.setDemo(demo);
    }

    public CompanyInfo(final String companyId) {
        this();
        this.companyId = companyId;
    }

    /**
     * Returns the list position of the first account with this id, or -1 when none matches. For
     * example, with ids [5, 9], asking for 9 gives 1. loyaltyAccounts must be non-null here: the
     * for-each loop has no null guard, unlike LoyaltyAccount.findIdentifier.
     */
    public int indexOfLoyaltyAccount(final int loyaltyAccountId) {
        int count = 0;
        for (LoyaltyAccount account : loyaltyAccounts) {
            if (account.getAccountId() == loyaltyAccountId) {
                return count;
            }
            count++;
        }
        return -1;
    }

    /**
     * Returns the first account whose id matches, or null. The same non-null list precondition
     * applies as in indexOfLoyaltyAccount.
     */
    public LoyaltyAccount findLoyaltyAccount(final int loyaltyAccountId) {
        for (LoyaltyAccount account : loyaltyAccounts) {
            if (account.getAccountId() == loyaltyAccountId) {
                return account;
            }
        }
        return null;
    }

    /**
     * The identifier with this id in the loyalty account with this id; null when either is missing.
     */
    public Identifier findIdentifier(final int loyaltyAccountId, final int identifierId) {
        LoyaltyAccount loyaltyAccount = findLoyaltyAccount(loyaltyAccountId);
        return (loyaltyAccount != null) ? loyaltyAccount.findIdentifier(identifierId) : null;
    }

    // The names the screens look a loyalty account up by (the card's sort order is its id).
    public LoyaltyAccount getCardGroup(final int loyaltyAccountId) {
        return findLoyaltyAccount(loyaltyAccountId);
    }

    public LoyaltyAccount getProgram(final int loyaltyAccountId) {
        return findLoyaltyAccount(loyaltyAccountId);
    }

    public LoyaltyAccount getPromptGroup(final int loyaltyAccountId) {
        return findLoyaltyAccount(loyaltyAccountId);
    }

    /**
     * Linear scan by payment id that returns the first match or null. acceptedPayments must be
     * non-null.
     */
    public AcceptedPayment findAcceptedPayment(final int acceptedPaymentId) {

        for (AcceptedPayment payment : acceptedPayments) {
            if (payment.getPaymentId() == acceptedPaymentId) {
                return payment;
            }
        }
        return null;
    }

    public List<AcceptedPayment> getAcceptedPayments() {
        return acceptedPayments;
    }

    public void setAcceptedPayments(List<AcceptedPayment> acceptedPayments) {
        this.acceptedPayments = acceptedPayments;
    }

    public List<LoyaltyAccount> getLoyaltyAccounts() {
        return loyaltyAccounts;
    }

    public void setLoyaltyAccounts(List<LoyaltyAccount> loyaltyAccounts) {
        this.loyaltyAccounts = loyaltyAccounts;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    /**
     * Returns null, not an empty list, when there are no payments. Otherwise it builds the names
     * once, in list order, and returns that same list on later calls.
     */
    public List<String> getAcceptedPaymentNames() {

        if (acceptedPayments == null || acceptedPayments.isEmpty()) {
            return null;
        }

        if (acceptedPaymentNames == null) {
            acceptedPaymentNames = new ArrayList<String>();
            for (AcceptedPayment payment : acceptedPayments) {
                acceptedPaymentNames.add(payment.getName());
            }
        }

        return acceptedPaymentNames;
    }

    public void setAcceptedPaymentNames(List<String> acceptedPaymentNames) {
        this.acceptedPaymentNames = acceptedPaymentNames;
    }

    /**
     * Same lazy build as getAcceptedPaymentNames: null when the account list is null or empty, and
     * otherwise one name per account in list order, kept after the first call.
     */
    public List<String> getLoyaltyAccountNames() {

        if (loyaltyAccounts == null || loyaltyAccounts.isEmpty()) {
            return null;
        }

        if (loyaltyAccountNames == null) {
            loyaltyAccountNames = new ArrayList<String>();
            for (LoyaltyAccount loyaltyAccount : loyaltyAccounts) {
                loyaltyAccountNames.add(loyaltyAccount.getName());
            }
        }

        return loyaltyAccountNames;

    }

    public void setLoyaltyAccountNames(List<String> loyaltyAccountNames) {
        this.loyaltyAccountNames = loyaltyAccountNames;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    // The names the profile and pump screens read the payment and loyalty lists by.
    public List<String> getPaymentNames() {
        return getAcceptedPaymentNames();
    }

    public List<String> getLoyaltyNames() {
        return getLoyaltyAccountNames();
    }

    public List<LoyaltyAccount> getRewardCards() {
        return getLoyaltyAccounts();
    }

    public List<LoyaltyAccount> getRewardCardTypes() {
        return getLoyaltyAccounts();
    }

    public List<AcceptedPayment> getPaymentCardTypes() {
        return getAcceptedPayments();
    }

    public void setFilePrefix(final String filePrefix) {
        this.filePrefix = filePrefix;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(final String brand) {
        this.brand = brand;
    }

    public void setDemo(String demo) {
        this.demo = demo;
    }
}
