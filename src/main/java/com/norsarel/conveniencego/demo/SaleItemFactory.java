/*
 * Eagerly created singleton whose createSaleItem builds a new LineItem from its arguments on each
 * call.
 */
package com.norsarel.conveniencego.demo;

import com.norsarel.conveniencego.payment.transaction.LineItem;
import com.norsarel.conveniencego.payment.transaction.LineItemType;

public class SaleItemFactory {

	 private static SaleItemFactory instance = new SaleItemFactory();
	 
	 private SaleItemFactory() {
	 }

	 public static SaleItemFactory getInstance() {
		 return instance;
	 }
	
	 
	public synchronized LineItem createSaleItem(int mobileLineNumber,
			String fuelCode, double unitPrice, double originalUnitPrice, double quantity,
			int itemNumber, LineItemType type, String itemType,
			double price1, int parentLineNumber, boolean affectsTotal) {

		 
		// Arguments map across names: unitPrice sets the extended price, originalUnitPrice the
		// unit price, price1 the original unit price, mobileLineNumber the line item number, and
		// itemNumber the mobile line number.
		LineItem i = new LineItem();
		i.setAffectsTotal(affectsTotal);
		i.setExtendedPrice(unitPrice);
		i.setUnitPrice(originalUnitPrice);
		i.setQuantity(quantity);
		i.setItemType(type.name());
		i.setLineItemNumber(mobileLineNumber);
		i.setMobileLineNumber(itemNumber);
		i.setName(fuelCode);
		i.setOriginalUnitPrice(price1);
		i.setParentLineItemNumber(parentLineNumber);
		
		return i;

	}

}
