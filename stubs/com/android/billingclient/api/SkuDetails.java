// Stand-in for the Play Billing Library 1.x's SkuDetails (a billing service, not served here).
package com.android.billingclient.api;

public class SkuDetails {
	private final String sku;
	private final String price;
	private final String priceCurrencyCode;
	private final long priceAmountMicros;

	/**
	 * The library's constructor takes a JSON string, not these four values.
	 */
	public SkuDetails(String sku, String price, String priceCurrencyCode, long priceAmountMicros) {
		this.sku = sku;
		this.price = price;
		this.priceCurrencyCode = priceCurrencyCode;
		this.priceAmountMicros = priceAmountMicros;
	}

	public String getSku() {
		return sku;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}
}
