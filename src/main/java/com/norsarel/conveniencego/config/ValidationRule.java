/*
 * Holds one validation rule for an identifier. Every attribute uses Simple XML's default of
 * required, so an element missing any of them fails to deserialize. Identifier reads the length,
 * range and flags from here when matching account numbers.
 */
package com.norsarel.conveniencego.config;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ValidationRule")
public class ValidationRule implements Serializable {
    private static final long serialVersionUID = -6260969273428163692L;

    @Attribute(name = "CanDisplayBarcode")
    private boolean canDisplayBarcode;
    @Attribute(name = "AccountLength")
    private int accountLength;
    /**
     * Kept as text because its character count sets how many leading account digits are compared.
     * Both bounds are then parsed as numbers.
     */
    @Attribute(name = "AccountRangeStart")
    private String accountRangeStart;
    @Attribute(name = "AccountRangeEnd")
    private String accountRangeEnd;
    @Attribute(name = "IsMod10CheckRequired")
    private boolean mod10CheckRequired;
    @Attribute(name = "IsCobrandedSupported")
    private boolean cobrandedSupported;

    public ValidationRule(final int accountLength, final String accountRangeStart, final String accountRangeEnd, final boolean mod10CheckRequired, final boolean cobrandedSupported) {
        this.accountLength = accountLength;
        this.accountRangeStart = accountRangeStart;
        this.accountRangeEnd = accountRangeEnd;
        this.mod10CheckRequired = mod10CheckRequired;
        this.cobrandedSupported = cobrandedSupported;
    }

    public ValidationRule() {
    }

    public int getAccountLength() {
        return accountLength;
    }

    /**
     * The only setter. The other values come from XML or from the constructor.
     */
    public void setCanDisplayBarcode(boolean canDisplayBarcode) {
        this.canDisplayBarcode = canDisplayBarcode;
    }

    public String getAccountRangeEnd() {
        return accountRangeEnd;
    }

    public String getAccountRangeStart() {
        return accountRangeStart;
    }

    public boolean isCanDisplayBarcode() {
        return this.canDisplayBarcode;
    }

    public boolean isCobrandedSupported() {
        return cobrandedSupported;
    }

}
