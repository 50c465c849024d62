/*
 * Reads a TransactionLineItemSummary XML document of line items and derives fuel discount figures
 * from it. getFuelLineItem finds and caches the first Fuel line. getDiscounts caches the Discount
 * lines whose parent is that fuel line, and formatTotal, formatBalance and hasDiscount all build
 * on these lookups. Each cache is filled on first use and never cleared, so setLineItems has to be
 * called before the first lookup.
 */
package com.norsarel.conveniencego.payment.transaction;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TransactionLineItemSummary")
public class TransactionSummary {

	@ElementList(name = "LineItems")
	private List<LineItem> lineItems;
	
	private transient LineItem fuelLineItem;
	
	private transient List<LineItem> discounts;

	public String formatTotal() {
		Double total = 0.0;
		// A null discount list gives "0.00". Otherwise unit prices are summed, so discounts of
		// 0.10 and 0.05 give "0.15", with grouping commas for large values.
		for (LineItem item : getDiscounts() != null ? getDiscounts() : new ArrayList<LineItem>()) {
			total += item.getUnitPrice();
		}
		
		return String.format("%1$,.2f", total);
	}

	public void setLineItems(List<LineItem> lineItems) {
		this.lineItems = lineItems;
	}
	
	public List<LineItem> getDiscounts() {
		if (discounts == null) {
			// With no line items the list stays null, so formatTotal sees null and the whole check
			// runs again on the next call.
			if (lineItems != null && !lineItems.isEmpty()) {
				discounts = new ArrayList<LineItem>();
				for (LineItem item : lineItems) {
					if (LineItemType.Discount.name().equals(item.getItemType())) {
						if (item.getLineItemNumber() == 0 ||
								item.getParentLineItemNumber() == 0 ||
								this.getFuelLineItem() == null || item.getParentLineItemNumber() != this.getFuelLineItem().getLineItemNumber()) {
							continue;
						}
						
						discounts.add(item);
					}
				}
			}
		}
		
		return discounts;
	}
	
	// Fuel unit price less the discounts that affect the total.
	public String formatBalance() {
		// Needs a fuel line and a non-null discount list. The result has three decimals, so a unit
		// price of 3.499 with one 0.100 discount that affects the total gives "3.399".
		Double balance = getFuelLineItem().getUnitPrice();
		for (LineItem item : getDiscounts()) {
			if (item.getAffectsTotal()) {
				balance = balance - item.getUnitPrice();
			}
		}
		
		return String.format("%1$,.3f", balance);
	}
	
	public boolean hasDiscountsToRollback() {
		return hasDiscount();
	}

	public boolean hasRollbackDiscounts() {
		return hasDiscount();
	}

	public boolean hasDiscount() {
		boolean result = false;
		
		// Same filter as getDiscounts, but it scans lineItems directly without the cache and stops
		// at the first match.
		if (lineItems != null && !lineItems.isEmpty() && getFuelLineItem() != null && getFuelLineItem().getLineItemNumber() != 0) {
			for (LineItem item : lineItems) {
				if (LineItemType.Discount.name().equals(item.getItemType())) {
					if (item.getLineItemNumber() == 0 ||
							item.getParentLineItemNumber() == 0 ||
							item.getParentLineItemNumber() != getFuelLineItem().getLineItemNumber()) {
						continue;
					}
					
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	public LineItem getFuelLineItem() {
		if (fuelLineItem == null) {
			// lineItems must be non-null here. If there is no Fuel line the cache stays null, and
			// the list is searched again on every call.
			for (LineItem item : lineItems) {
				if (LineItemType.Fuel.name().equals(item.getItemType())) {
					fuelLineItem = item;
					break;
				}
			}
		}
		
		return fuelLineItem;
	}
}
