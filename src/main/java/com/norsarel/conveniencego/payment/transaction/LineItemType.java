/*
 * Transaction line kinds; TransactionSummary compares their names with the itemType text of each
 * LineItem.
 */
package com.norsarel.conveniencego.payment.transaction;

public enum LineItemType {
	Unknown(0),
	Fuel(1),
	Carwash(2),
	Merchandise(3),
	FuelOverrun(4),
	Tax(5),
	Discount(6),
	Fee(7);
	
	private int typeCode;
	
	LineItemType(int typeCode) {
		this.typeCode = typeCode;
	}
}
