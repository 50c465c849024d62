/*
 * Fluent holder of a pump number, a product code and name, and prepaid and car-wash flags. Each
 * setter returns the same builder and nothing is validated, so fields that are never set stay 0,
 * null or false.
 */
package com.norsarel.conveniencego.demo;

/**
 * Simple builder holding pump, product and car wash options
 */
public class RequestBuilder {

	private int pumpNumber;
	private String productCode;
	private String productName;
	private boolean prepaid;
	private boolean sellCarWash;

	public RequestBuilder setPumpNumber(int pumpNumber) {
		this.pumpNumber = pumpNumber;
		return this;
	}

	public RequestBuilder setProductCode(String productCode) {
		this.productCode = productCode;
		return this;
	}

	public RequestBuilder setPrepaid(boolean prepaid) {
		this.prepaid = prepaid;
		return this;
	}

	public boolean isPrepaid() {
		return prepaid;
	}

	public RequestBuilder setProductName(String productName) {
		this.productName = productName;
		return this;
	}

	public RequestBuilder setSellCarWash(boolean sellCarWash) {
		this.sellCarWash = sellCarWash;
		return this;
	}

	public boolean isSellCarWash() {
		return sellCarWash;
	}

	// The screens read the fueling-timer display setting by these names.
	public boolean isEnabled() {
		// Reports sellCarWash, so setSellCarWash(true) also turns on both this and
		// isFuelingStatusEnabled.
		return isSellCarWash();
	}

	public boolean isFuelingStatusEnabled() {
		// Returns the same value as isEnabled.
		return isSellCarWash();
	}

	public int getPumpNumber() {
		return pumpNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getProductName() {
		return productName;
	}

}
