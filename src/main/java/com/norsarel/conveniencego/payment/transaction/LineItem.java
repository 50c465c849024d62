/*
 * One transaction line, read from a LineItem XML element by the Simple framework and consumed by
 * TransactionSummary. Every attribute is required, so parsing fails if any is missing.
 * TransactionSummary compares itemType against LineItemType constant names such as "Fuel" and
 * "Discount" to pick out the fuel line and its discounts. ParentLineItemNumber links a line to
 * another line's lineItemNumber, which is how a discount is tied to the fuel line.
 */
package com.norsarel.conveniencego.payment.transaction;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "LineItem")
public class LineItem {
	
	@Attribute(name = "LineItemNumber")
	private int lineItemNumber;
	
	@Attribute(name = "Name")
	private String name;
	
	@Attribute(name = "ExtendedPrice")
	private Double extendedPrice;
	
	@Attribute(name = "UnitPrice")
	private Double unitPrice;
	
	@Attribute(name = "Quantity")
	private Double quantity;
	
	@Attribute(name = "MobileLineNumber")
	private int mobileLineNumber;
	
	@Attribute(name = "ItemType")
	private String itemType;
	
	@Attribute(name = "OriginalUnitPrice")
	private Double originalUnitPrice;
	
	/**
	 * Boxed Integer. TransactionSummary compares it with int values, which unboxes it, so it must
	 * not be null when a Discount line is checked.
	 */
	@Attribute(name = "ParentLineItemNumber")
	private Integer parentLineItemNumber;

	/**
	 * Read by TransactionSummary.formatBalance: only discounts with this flag set are subtracted
	 * from the fuel unit price.
	 */
	@Attribute(name = "AffectsTotal")
	private boolean affectsTotal;
	
	public String getItemType() {
		return itemType;
	}

	public void setLineItemNumber(int lineItemNumber) {
		this.lineItemNumber = lineItemNumber;
	}

	public void setExtendedPrice(Double extendedPrice) {
		this.extendedPrice = extendedPrice;
	}

	public void setParentLineItemNumber(Integer parentLineItemNumber) {
		this.parentLineItemNumber = parentLineItemNumber;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public void setAffectsTotal(boolean affectsTotal) {
		this.affectsTotal = affectsTotal;
	}

	public int getLineItemNumber() {
		return lineItemNumber;
	}

	public void setMobileLineNumber(int mobileLineNumber) {
		this.mobileLineNumber = mobileLineNumber;
	}

	public void setOriginalUnitPrice(Double originalUnitPrice) {
		this.originalUnitPrice = originalUnitPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setQuantity(Double quantity) {
		this.quantity = quantity;
	}

	public Double getOriginalUnitPrice() {
		return originalUnitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public Integer getParentLineItemNumber() {
		return parentLineItemNumber;
	}

	public Double getQuantity() {
		return quantity;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public boolean getAffectsTotal() {
		return affectsTotal;
	}
}
