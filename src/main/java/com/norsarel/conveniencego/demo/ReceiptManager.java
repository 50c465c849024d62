/*
 * Keeps one process-wide store of per-transaction item JSON and loyalty flags, and turns a
 * finished sale into a cart and receipt text. Callers record items with addItem and loyalty with
 * setLoyaltyApplied. completeSale then builds fuel and discount line items from the session
 * headers, sets them as the session cart, and stores the text from buildReceipt through
 * setLastOrderId. buildReceipt reads the same headers plus store settings, lays out 20-column
 * lines and sums the fuel and item prices. nextTransactionId hands out successive zero-padded ids.
 */
package com.norsarel.conveniencego.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payment.transaction.LineItem;
import com.norsarel.conveniencego.payment.transaction.LineItemType;
import com.norsarel.conveniencego.payment.transaction.TransactionSummary;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.DecimalRounder;
import com.norsarel.conveniencego.util2.PreferencesStore;

/**
 * Builds receipt text and tracks per-transaction items and loyalty state
 */
public class ReceiptManager {

	private static ReceiptManager instance;
	private static final String logTag = ReceiptManager.class.getName();
	private Logger logger = Logger.getInstance(); 
	
	private Context context;
	private PreferencesStore store;
	private DecimalRounder rounder;
	/**
	 * Only read and written through getReceiptCount and setReceiptCount.
	 */
	private int receiptCount;
	/**
	 * Seeded from the store's current transaction and post-incremented by nextReceiptNumber.
	 */
	private int receiptNumber;
	private int transactionCounter;
	/**
	 * Only set and read through its accessors; the receipt's savings line comes from
	 * calculateSavings instead.
	 */
	private double savings;

	private Map<Integer, Boolean> loyaltyByTransaction; 
	private Map<Integer, List<JSONObject>> itemsByTransaction;

	/**
	 * Per-transaction items and loyalty flags live only in memory and are lost when the process ends.
	 */
	private ReceiptManager(Context context) {
		this.context = context;
		this.store = PreferencesStore.getInstance(context);
		this.rounder = new DecimalRounder();
		initState();
	}

	/**
	 * The context matters only on the first call: an Application is kept, an Activity is swapped
	 * for its application context, and anything else throws. Later calls return the same instance
	 * whatever is passed.
	 */
	public synchronized static ReceiptManager getInstance(Context context) {

		if (null == instance) {

			if (context instanceof Application) {
				instance = new ReceiptManager(context);
			} else if (context instanceof Activity) {
				instance = new ReceiptManager(context.getApplicationContext());
			} else {
				throw new RuntimeException(
						"Context must be Application or Activity");
			}

		}

		return instance;
	}

	private StringBuffer appendLine(StringBuffer sb, String value) {

		// A newline goes only between lines, so appendLine(sb, "\n\n") on non-empty text adds
		// three newlines, which gives two blank lines.
		if (sb.length() > 0) {
			sb.append('\n').append(value);
		} else {
			sb.append(value);
		}

		return sb;
	}

	private void logTransactionMap(String label, Map<String, String> aMap) {

		logger.info(logTag);

		StringBuffer sb = new StringBuffer();

		if (null != aMap) {
			for (String k : aMap.keySet()) {
				// Each entry is followed by a comma and a space, including the last one.
				sb.append("map[" + k + "] = " + aMap.get(k)).append(", ");
			}

			logger.info(logTag, label + ": " + sb.toString());

		} else {
			logger.debug(logTag, label + ": Transaction map is null!");
		}

		logger.verbose(logTag);

	}

	/**
	 * Sums the unit prices of the cart's discount lines and multiplies the sum by the fuel line's
	 * quantity: discounts of 0.10 and 0.30 with 12.5 gallons give 5.00. No discounts, or a zero
	 * sum, give 0.
	 */
	private double calculateSavings() {

		double discountSubTotal = 0.0;
		double savings = 0.0;

		List<LineItem> discounts = SessionManager.getInstance().getCart().getDiscounts();

		if (discounts != null) {

			for (LineItem discount : discounts) {
				discountSubTotal += discount.getUnitPrice();
			}
		}

		if (discountSubTotal > 0) {
			savings = discountSubTotal
					* SessionManager.getInstance().getCart().getFuelLineItem().getQuantity();
		}

		return savings;
	}

	private void initState() {

		this.savings = 0.0;
		// The first id from nextTransactionId is "00111".
		this.transactionCounter = 111;
		this.receiptNumber = PreferencesStore.getInstance(context)
				.getCurrentTransaction();
		itemsByTransaction = new HashMap<Integer, List<JSONObject>>();
		loyaltyByTransaction = new HashMap<Integer, Boolean>();

	}

	protected synchronized String nextTransactionId() {

		String s = String.valueOf(this.transactionCounter++);
		// Pads to five digits; values with six or more digits are returned as they are.
		return StringUtils.leftPad(s, 5, '0');
	}

	/**
	 * Builds the receipt text from session headers and this transaction's items. On any exception the
	 * text built so far is returned.
	 */
	protected String buildReceipt(int transactionNumber) {
		
		StringBuffer sb = new StringBuffer();
		
		List<String> washCodes = new ArrayList<String>();
		
		Double total = 0.0;
		
		try {
			
			NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
			
			Map<String, String> headers = SessionManager.getInstance().getHeaders();

						
			// When prices are visible, the pump number is the stored int keyed by the store code;
			// otherwise it is the session's pump number.
			String pumpNumber = SessionManager.getInstance().isPricesVisible() ? String.valueOf(store.getStoredInt(SessionManager.getInstance().getStoreCode())) : SessionManager.getInstance().getPumpNumber();

			// The headers hold integers scaled by 100 and 1000: "1500" gives 15.0 dollars and
			// "4286" gives 4.286 gallons. A missing header throws here and ends the receipt early.
			Double fuelTotalDollars = Double.valueOf(headers.get("TotalFuelInCents"))/100;
			Double totalFuelVolumeGallons = Double.valueOf(headers.get("TotalFuelVolume3Dec"))/1000;


			// The per-gallon price is parsed from the settings' product name field.
			Double pricePerGallon = Double.valueOf(store.loadSettings().getProductName());
			
			SessionManager.getInstance().getCart().formatBalance();

			total += fuelTotalDollars;

			Map<String, String> settings = SessionManager.getInstance().getSettings();

			appendLine(sb, SessionManager.getInstance().getSiteConfig().getBrand());
			appendLine(sb, settings.get("StoreName"));
			appendLine(sb, settings.get("AddressLine1"));
			if(
					settings.containsKey("AddressLine2") && !StringUtils.isEmpty(settings.get("AddressLine2")))
			{
				appendLine(sb, settings.get("AddressLine2"));				
			}
			appendLine(sb, settings.get("City") + ", " + settings.get("State") + " " +  settings.get("Postal"));
			
			appendLine(sb, "\n\n");

			String receiptLabel = "PUMP NO.";

			// Each line is a label followed by the value left-padded to fill the rest of 20
			// columns.
			appendLine(sb,
					receiptLabel
							+ StringUtils.leftPad(StringUtils.leftPad(pumpNumber, 2, '0'), 20
									- receiptLabel.length(), ' '));

			String subVal = "Unleaded";

			receiptLabel = "PRODUCT";

			appendLine(sb, receiptLabel
					+ StringUtils.leftPad(subVal, 20 - receiptLabel.length(), ' '));

			receiptLabel = "GALLONS";

			subVal = String.valueOf(totalFuelVolumeGallons);
			
			appendLine(sb, receiptLabel
					+ StringUtils.leftPad(subVal, 20 - receiptLabel.length(), ' '));

			// A 0.10 discount always applies here, and loyalty adds 0.30: a price of 3.499 with
			// loyalty prints as 3.099.
			Double addedDiscount = 0.1d;
			if (isLoyaltyApplied(transactionNumber)) {
				addedDiscount += 0.30d;
			}

			Double discountedPrice = pricePerGallon - addedDiscount;
			receiptLabel = "PRICE/GAL";

			// Prints at most three decimals and drops trailing zeros, so 3.1 prints as "$3.1".
			subVal = new DecimalFormat("$#.###").format(discountedPrice);

			appendLine(sb, receiptLabel
					+ StringUtils.leftPad(String.valueOf(subVal), 20
							- receiptLabel.length(), ' '));

			receiptLabel = "FUEL TOTAL";
			subVal = currencyFormat.format(fuelTotalDollars);
			appendLine(sb, receiptLabel
					+ StringUtils.leftPad(subVal, 20 - receiptLabel.length(), ' '));

			appendLine(sb, "\n\n");

			List<JSONObject> items = itemsByTransaction.get(transactionNumber);

			if (items != null) {
				for (JSONObject item : items) {

					try {
						
						// Item prices are in cents; they are divided by 100 both for display and
						// for the total.
						Double amount = Double.valueOf(item
								.getString("price"));
						
						String itemName = item.getString("name");
						
						// A name of 20 or more characters leaves a pad size that is not positive,
						// and leftPad then returns the price unpadded.
						String line = itemName + StringUtils.leftPad(currencyFormat.format(amount/100), 20 - itemName.length(), ' ');
						
						// A missing sellCarWash key throws here, so that item is neither added to
						// the total nor printed.
						if (item.getBoolean("sellCarWash")) {
							washCodes.add(item.getString("serialNumber"));
						}

						total += (amount / (double) 100);

						appendLine(sb, line);

					} catch (JSONException e) {
						logger.error(logTag, "Error getting data from JSONObject", e);
					}
				}
			}

			
			if(washCodes != null && washCodes.size() > 0)
			{			
				appendLine(sb, "\n");
				appendLine(sb, StringUtils.repeat("*", 20));
				for(String k : washCodes)
				{
					receiptLabel = "Wash Code:";
					
					appendLine(sb, receiptLabel + StringUtils.leftPad(k, 20 - receiptLabel.length(), ' '));
				}
				
				appendLine(sb, "Valid For 14 Days");
				appendLine(sb, StringUtils.repeat("*", 20));
				
			}
			appendLine(sb, "\n");

			receiptLabel = "TOTAL AMOUNT";

			// The sum of the fuel total and every item price that was read without error;
			// discounts are not subtracted.
			subVal = currencyFormat.format(total);

			appendLine(sb, receiptLabel
					+ StringUtils.leftPad(subVal, 20 - receiptLabel.length(), ' '));

			appendLine(sb, "\n\n");

			appendLine(
					sb,
					String.format("You Saved $%.2f.", this.calculateSavings()));
			appendLine(sb, "Thanks for shopping!");

			DateFormat dateFormat = DateFormat.getInstance();
			// format and dateFormat are the same object, so turning the two-digit year field into
			// four digits also changes the date printed below.
			SimpleDateFormat format = (SimpleDateFormat) dateFormat;
			String pattern = format.toPattern();
			pattern = pattern.replace("yy", "yyyy");
			format.applyPattern(pattern);
			
			appendLine(sb, "\n");
			appendLine(sb, dateFormat.format(new Date()));
			appendLine(sb, "\n");

		} catch (Exception e) {
			logger.error(logTag, "Error", e);
		} finally {
			logger.verbose(logTag);
		}

		return sb.toString();
	}

	public void setSavings(double savings) {
		this.savings = savings;
	}

	protected void removeItemByLine(int transactionNumber, int itemNumber) {

		List<JSONObject> items = itemsByTransaction.get(transactionNumber);
		JSONObject toBeRemoved = null;

		if (items != null) {
			for (JSONObject item : items) {
				try {
					int lineNumber = item.getInt("mobileLineNumber");

					// On a mismatch or an unreadable line number, the loop variable is reset to
					// the previous candidate, so toBeRemoved moves only on matches and ends as the
					// last matching item: line numbers 1, 2, 2 with itemNumber 2 select the third
					// item. At most one item is removed per call.
					if (lineNumber != itemNumber) {
						logger.info(logTag,
								lineNumber + " does not match " + itemNumber);
						item = toBeRemoved;
					}
				} catch (JSONException e) {
					logger.error(logTag,"Error getting mobileLineNumber tag from item", e);
					item = toBeRemoved;
				}

				toBeRemoved = item;
			}

			if (toBeRemoved != null) {
				items.remove(toBeRemoved);
			} else {
				logger.debug(logTag,
						"Did not find item: " + itemNumber + " in transaction: "
								+ transactionNumber);

			}

		}

	}

	public void setLoyaltyApplied(int transactionNumber, String applied) {
		// Only a case-insensitive "true" sets the flag; null or any other text stores false.
		loyaltyByTransaction.put(transactionNumber, StringUtils.equalsIgnoreCase(applied, "true"));
		logger.info(logTag, String.format("transaction %d = %b", transactionNumber, loyaltyByTransaction.get(transactionNumber)));
		
	}

	/**
	 * Creates the transaction's list on first use. Duplicate items are kept.
	 */
	protected void addItem(int transactionNumber, JSONObject item) {

		List<JSONObject> items = itemsByTransaction.get(transactionNumber);

		if (items == null) {
			items = new ArrayList<JSONObject>();
			itemsByTransaction.put(transactionNumber, items);
		}

		items.add(item);

	}

	public int getReceiptCount() {
		return receiptCount;
	}

	protected int nextReceiptNumber() {
		return receiptNumber++;
	}

	protected void completeSale(int transactionNumber) {
		
		logger.info(logTag);
		
		List<LineItem> items = new ArrayList<LineItem>();

		TransactionSummary summary = new TransactionSummary();

		SaleItemFactory itemFactory = SaleItemFactory.getInstance();

		logTransactionMap("congoContext.getSaleData()",
				SessionManager.getInstance().getHeaders());

		try {
			
			Map<String, String> m = SessionManager.getInstance().getHeaders();
			
			// The header strings are converted by DecimalRounder helpers, and the product name
			// setting again supplies the unit price, rounded to three places.
			double fuelTotal = rounder.roundToCents(m.get("TotalFuelInCents"));		
			double fuelVolume = rounder.roundToThousandths(m.get("TotalFuelVolume3Dec"));

			double unitPrice = rounder.roundToPlaces(store.loadSettings().getProductName(), 3);
			
			
			// Item number 1 is the fuel: its extended price is the fuel total and its quantity is
			// the volume. The discount lines carry a per-gallon unit price with the same volume,
			// which calculateSavings multiplies back out.
			items.add(itemFactory.createSaleItem(1,
					"Unleaded", fuelTotal, unitPrice, fuelVolume, 0, LineItemType.Fuel, "FUEL",
					unitPrice, 1, true));
			items.add(itemFactory.createSaleItem(2,
					"Payment Discount",0.10d, 0.10, fuelVolume, 0, LineItemType.Discount, "Discount",
					0.10, 1, true));

			// The 0.30 loyalty line is added only when setLoyaltyApplied recorded true for this
			// transaction.
			double loyaltyDiscount = 0.30d;

			if (isLoyaltyApplied(transactionNumber)) {
				items.add(itemFactory.createSaleItem(3,
						"Loyalty Discount", loyaltyDiscount, loyaltyDiscount, fuelVolume, 0, LineItemType.Discount,
						"Discount", loyaltyDiscount, 1, true));
			}

			summary.setLineItems(items);

			// The cart must be set before buildReceipt runs, because its savings line and
			// formatBalance call read the cart. Exceptions are not caught here and reach the
			// caller.
			SessionManager.getInstance().setCart(summary);

			SessionManager.getInstance().setLastOrderId(this.buildReceipt(transactionNumber));

		} finally {
			logger.verbose(logTag);
		}

	}

	public String getDeviceId() {
		
		// Returns the same fixed identifier on every device.
		return "dead-beaf-0000-1111";
	}

	/**
	 * A transaction with no recorded flag counts as not having loyalty.
	 */
	public boolean isLoyaltyApplied(int transactionNumber) {	
		return loyaltyByTransaction.containsKey(transactionNumber) ? loyaltyByTransaction.get(transactionNumber) : false;
	}

	public double getSavings() {
		return savings;
	}

	public void setReceiptCount(int receiptCount) {
		this.receiptCount = receiptCount;
	}

}
