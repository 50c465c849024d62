/*
 * Holds one accepted payment method read from XML by the Simple framework, and decides from its
 * list of account-number range rules whether an account number falls inside a range. Each check
 * walks the rules in list order. It takes as many leading digits of the account number as the
 * rule's range start has characters, parses those digits and both bounds as longs, and compares
 * them. validateAccount and validateCardAccount return the matching rule's barcode flag; matchRule
 * also needs an exact length match and records the rule it found. Any exception inside a check is
 * printed and the check returns false.
 */
package com.norsarel.conveniencego.config;

import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccount;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AcceptedPayment")
public class AcceptedPayment implements Serializable {

	private static final long serialVersionUID = 2399295076484930831L;
	
	@Attribute(name = "PaymentId", required = false)
	private int paymentId;
	
	@Attribute(name = "PaymentType", required = false)
	private int paymentType;
	
	@Attribute(name = "Name", required = false)
	private String name;
	
	@Attribute(name = "IsSecurityCodeRequired", required = false)
	private boolean securityCodeRequired;
	
	@Attribute(name = "SecurityCodeLength", required = false)
	private int securityCodeLength;
	
	/**
	 * Inline list, so ValidationRule elements sit directly under AcceptedPayment with no wrapper
	 * element. When absent the field stays null: the check methods then land in their catch and
	 * return false, and getMaxAccountLength returns Integer.MAX_VALUE.
	 */
	@ElementList(inline = true, name = "ValidationRule", required = false)
	private List<ValidationRule2> validationRules;
	
	/**
	 * Set only by matchRule on success, so a later failed match leaves the previous rule in place;
	 * it has no annotation, so Simple neither reads nor writes it.
	 */
	private ValidationRule2 matchedRule;
	
	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public void setValidationRules(List<ValidationRule2> validationRules) {
		this.validationRules = validationRules;
	}

	public void setSecurityCodeRequired(boolean securityCodeRequired) {
		this.securityCodeRequired = securityCodeRequired;
	}

	// Returns the barcode flag of the first rule whose range holds the account number; false if none does.
	public boolean validateAccount(Account account) {
		boolean result = false;
		
		try {
			for (ValidationRule2 rule : validationRules) {
				// The prefix width comes from the start string: with start "4000", end "4999" and
				// account "4123456789012345", 4123 is compared against 4000..4999 and matches. An
				// account number shorter than the start throws in substring and the method returns
				// false.
				int accountPrefixLength = rule.getAccountRangeStart().length();
				long accountPrefix = Long.parseLong(account.getAccountNumber().substring(0, accountPrefixLength));
				long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
				long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
				
				if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
					result = rule.getCanDisplayBarcode();
					break;
				}
			}
		}
		catch(Exception ex) {
			// An exception on one rule ends the whole loop, so rules after it are never tried.
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Same range check as validateAccount, typed to CardAccount.
	 */
	public boolean validateCardAccount(CardAccount account) {
		boolean result = false;
		
		try {
			for (ValidationRule2 rule : validationRules) {
				int accountPrefixLength = rule.getAccountRangeStart().length();
				long accountPrefix = Long.parseLong(account.getAccountNumber().substring(0, accountPrefixLength));
				long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
				long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
				
				if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
					result = rule.getCanDisplayBarcode();
					break;
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Tries a rule only when its AccountLength equals the string's length, then applies the same
	 * prefix range test. On a match it stores the rule in matchedRule and returns true, not the
	 * barcode flag. A null accountNumber throws and gives false.
	 */
	public boolean matchRule(String accountNumber) {
		boolean result = false;
		try {
			for (ValidationRule2 rule : validationRules) {
				if (rule.getAccountLength() == accountNumber.length()) {
					long accountPrefix = Long.parseLong(accountNumber.substring(0, rule.getAccountRangeStart().length()));
					long accountRangeLow = Long.parseLong(rule.getAccountRangeStart());
					long accountRangeHigh = Long.parseLong(rule.getAccountRangeEnd());
					if (accountPrefix >= accountRangeLow && accountPrefix <= accountRangeHigh) {
						matchedRule = rule;
						result = true;
						break;
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Largest AccountLength over all rules, so rules of 16 and 19 give 19. With a null or empty
	 * rule list it returns Integer.MAX_VALUE, which no length can exceed.
	 */
	public int getMaxAccountLength() {
		int result = Integer.MAX_VALUE;
		if (validationRules != null && !validationRules.isEmpty()) {
			result = 0;
			for (ValidationRule2 rule : validationRules) {
				int accountLength = rule.getAccountLength();
				if (accountLength > result) {
					result = accountLength;
				}
			}
		}
		
		return result;
	}
	
	public void setSecurityCodeLength(int securityCodeLength) {
		this.securityCodeLength = securityCodeLength;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public int getPaymentType() {
		return paymentType;
	}
}
