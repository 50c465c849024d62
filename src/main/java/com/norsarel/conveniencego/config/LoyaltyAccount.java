/*
 * Represents a loyalty account read from XML, with required AccountId and Name attributes and an
 * optional inline list of identifiers. CompanyInfo locates an account by id and then calls down
 * here. Lookups scan the identifiers in list order and return the first hit.
 */
package com.norsarel.conveniencego.config;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LoyaltyAccount")
public class LoyaltyAccount implements Serializable {
    private static final long serialVersionUID = 5421195115769538624L;

    @ElementList(inline = true, name = "Identifier", required = false)
    private List<Identifier> identifiers;

    @Attribute(name = "AccountId")
    private int accountId;
    @Attribute(name = "Name")
    private String name;

    public LoyaltyAccount(int accountId, String name) {
        this.accountId = accountId;
        this.name = name;
    }

    public LoyaltyAccount(){}

    /**
     * Returns the position of the first identifier with this id, or -1. There is no null guard, so
     * the identifier list must be set, unlike in findIdentifier.
     */
    public int indexOfIdentifier(final int identifierId) {
        int count = 0;
        for (Identifier identifier : identifiers) {
            if (identifier.getIdentifierId() == identifierId) {
                return count;
            }
            count++;
        }
        return -1;
    }

    // The names the screens look an identifier up by (the card's source type is its id).
    public Identifier getIdentifier(int identifierId) {
        return findIdentifier(identifierId);
    }

    public Identifier getPrompt(int identifierId) {
        return findIdentifier(identifierId);
    }

    /**
     * Returns null both when the list is absent and when no identifier has this id.
     */
    public Identifier findIdentifier(int identifierId) {
        if (identifiers == null) {
            return null;
        }
        for (Identifier identifier : identifiers) {
            if (identifier.getIdentifierId() == identifierId) {
                return identifier;
            }
        }
        return null;
    }

    /**
     * Hands the number to each identifier's matchesAccountNumber in order. When the rules of two
     * identifiers overlap, the earlier identifier in the list wins.
     */
    public Identifier findIdentifierForNumber(final String accountNumber, final boolean paymentAccount) {
        if (identifiers == null) {
            return null;
        }
        for (Identifier identifier : identifiers) {
            if (identifier.matchesAccountNumber(accountNumber, paymentAccount)) {
                return identifier;
            }
        }
        return null;
    }

    public int getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public List<Identifier> getIdentifiers() {
        return identifiers;
    }

    public void setIdentifiers(List<Identifier> identifiers) {
        this.identifiers = identifiers;
    }
}
