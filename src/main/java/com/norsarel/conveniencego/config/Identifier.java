/*
 * Describes one loyalty identifier, read from XML, with its validation rules. The matching methods
 * take the account number's leading digits and check them numerically against each rule's
 * inclusive range. The digit count comes from the length of the rule's range start string. The
 * first rule whose range holds the prefix decides the answer. Any exception while scanning, such
 * as a null rule list, a number shorter than the prefix, or non-digit text, is logged and gives
 * false.
 */
package com.norsarel.conveniencego.config;

import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.util.Logger;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Identifier")
public class Identifier implements Serializable {
    private static final String TAG = Identifier.class.getName();
    private static final long serialVersionUID = 2604547910349198360L;

    @ElementList(inline = true, name = "ValidationRule", required = false)
    private List<ValidationRule> validationRules;

    @Attribute(name = "LoyaltyIdType", required = false)
    private String idType;
    @Attribute(name = "Label", required = false)
    private String label;
    /**
     * Read back through both getCobrandedBehavior and getValue. An absent attribute leaves it at
     * 0.
     */
    @Attribute(name = "CobrandedBehavior", required = false)
    private int cobrandedBehavior;
    @Attribute(name = "IsMOP", required = false)
    private boolean mop;
    @Attribute(name = "LoyaltyIdentifierId", required = false)
    private int identifierId;
    @Attribute(name = "IsAlwaysMOP", required = false)
    private boolean alwaysMop;

    public Identifier(final String idType, final String label, final int cobrandedBehavior, final boolean mop, final boolean alwaysMop) {
        this.idType = idType;
        this.label = label;
        this.cobrandedBehavior = cobrandedBehavior;
        this.mop = mop;
        this.alwaysMop = alwaysMop;
    }

    public Identifier() {

    }

    /**
     * Returns Integer.MAX_VALUE when there are no rules (null or empty), meaning no length limit.
     * Otherwise it returns the largest accountLength among the rules: rules of 16 and 19 give 19.
     */
    public int getMaxLength() {
        int value = Integer.MAX_VALUE;
        if (getValidationRules() != null && !getValidationRules().isEmpty()) {
            value = 0;
            for (ValidationRule rule : validationRules) {
                if (rule.getAccountLength() > value) {
                    value = rule.getAccountLength();
                }
            }
        }
        return value;
    }

    public void setIdentifierId(final int identifierId) {
        this.identifierId = identifierId;
    }

    public void setValidationRules(List<ValidationRule> validationRules) {
        this.validationRules = validationRules;
    }

    /**
     * Returns the cobrandedSupported flag of the first rule whose range holds the number's prefix.
     * For example, start "60" and end "65" take two digits, so account "6234..." gives prefix 62,
     * which falls inside [60, 65]. The rule's length is not checked here. An exception on any rule
     * ends the whole scan with false.
     */
    public boolean isCobrandedForAccount(final CardAccountRecord record) {
        boolean result = false;
        try {
            for (ValidationRule rule : validationRules) {
                int accountPrefixLength = rule.getAccountRangeStart().length();
                // Leading zeros vanish in parseLong, so "0412" compares as 412 against bounds
                // parsed the same way.
                long accountPrefix = Long.parseLong(record.getAccountNumber().substring(0, accountPrefixLength));
                long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
                long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
                if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
                    result = rule.isCobrandedSupported();
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error", e);
        }
        return result;
    }

    /**
     * Same prefix scan as isCobrandedForAccount, but it returns the first matching rule's
     * canDisplayBarcode flag. It gives false when no rule matches or the scan throws.
     */
    public boolean canDisplayBarcodeFor(final CardAccountRecord record) {
        boolean result = false;
        try {
            for (ValidationRule rule : validationRules) {
                int accountPrefixLength = rule.getAccountRangeStart().length();
                long accountPrefix = Long.parseLong(record.getAccountNumber().substring(0, accountPrefixLength));
                long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
                long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
                if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
                    result = rule.isCanDisplayBarcode();
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error", e);
        }
        return result;
    }

    /**
     * True as soon as any rule's range holds the prefix, whatever the account length. Rules are
     * not filtered by length here, unlike in matchesAccountNumber.
     */
    public boolean matchesAccount(final CardAccountRecord record) {
        boolean result = false;
        try {
            for (ValidationRule rule : validationRules) {
                int accountPrefixLength = rule.getAccountRangeStart().length();
                long accountPrefix = Long.parseLong(record.getAccountNumber().substring(0, accountPrefixLength));
                long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
                long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
                if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error", e);
        }
        return result;
    }

    /**
     * Only rules whose accountLength equals the number's length are tried. On a range match, a
     * payment account gets the rule's cobrandedSupported flag, and any other account gets true.
     * For example, a 16-digit number checked against a 16-length rule spanning "4" to "4" matches
     * when it starts with 4.
     */
    public boolean matchesAccountNumber(final String accountNumber, final boolean paymentAccount) {
        boolean result = false;
        try {
            for (ValidationRule rule : validationRules) {
                if (rule.getAccountLength() == accountNumber.length()) {
                    int accountPrefixLength = rule.getAccountRangeStart().length();
                    long accountPrefix = Long.parseLong(accountNumber.substring(0, accountPrefixLength));
                    long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
                    long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
                    if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
                        result = paymentAccount ? rule.isCobrandedSupported() : true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, "Error", e);
        }
        return result;
    }

    public boolean isAlwaysMop() {
        return alwaysMop;
    }

    public boolean isMop() {
        return mop;
    }

    public String getLabel() {
        return label;
    }

    public String getIdType() {
        return idType;
    }

    public int getCobrandedBehavior() {
        return cobrandedBehavior;
    }

    public int getValue() {
        return getCobrandedBehavior();
    }

    public int getIdentifierId() {
        return identifierId;
    }

    public List<ValidationRule> getValidationRules() {
        return validationRules;
    }
}
