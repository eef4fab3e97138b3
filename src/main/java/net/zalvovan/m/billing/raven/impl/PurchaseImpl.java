/*
 * A purchase record plus the JSON mapping that DataManager and ConsumeData use to store and read
 * purchases. Both toJSON and fromJSON use the same eight keys. The product id sits under itemId,
 * the market transaction id under marketTID, and the receipt under receiptData.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its values unchanged once built, so a stored or parsed purchase can be shared freely.
 */
public class PurchaseImpl implements Purchase {
	private final String storeType;
	private final String applicationId;
	private final long transactionId;
	private final String productId;
	private final String transactionIdOnMarket;
	private final String purchaseData;
	private final String signature;
	private final String receipt;

	/**
	 * Values are kept as given; any of the strings may be null.
	 */
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId,
			String transactionIdOnMarket, String purchaseData, String signature, String receipt) {
		this.storeType = storeType;
		this.applicationId = applicationId;
		this.transactionId = transactionId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.purchaseData = purchaseData;
		this.signature = signature;
		this.receipt = receipt;
	}

	/**
	 * Reads a purchase written by toJSON, or one of the objects the game gets in onPurchase (same
	 * keys; there the transaction id is a decimal string). Missing keys read as "" and 0.
	 */
	public static Purchase fromJSON(JSONObject json) {
		// optLong also accepts the decimal string that toJSON writes, so "42" reads back as 42. A
		// missing or non-numeric id gives 0, and a missing string key gives "".
		return new PurchaseImpl(json.optString("storeType"), json.optString("applicationId"),
				json.optLong("transactionId"), json.optString("itemId"), json.optString("marketTID"),
				json.optString("purchaseData"), json.optString("signature"), json.optString("receiptData"));
	}

	/** The purchase under the keys the game gets in onPurchase. */
	public static JSONObject toJSON(Purchase purchase) throws JSONException {
		JSONObject json = new JSONObject();
		// A null getter value makes put drop the key, and fromJSON then reads that key back as "".
		json.put("itemId", purchase.getProductId());
		// The id is written as a string rather than a number, matching what the game receives.
		json.put("transactionId", Long.toString(purchase.getTransactionId()));
		json.put("purchaseData", purchase.getPurchaseData());
		json.put("signature", purchase.getSignature());
		json.put("receiptData", purchase.getReceipt());
		json.put("marketTID", purchase.getTransactionIdOnMarket());
		json.put("storeType", purchase.getStoreType());
		json.put("applicationId", purchase.getApplicationId());
		return json;
	}

	@Override
	public String getStoreType() {
		return storeType;
	}

	@Override
	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public long getTransactionId() {
		return transactionId;
	}

	@Override
	public String getProductId() {
		return productId;
	}

	@Override
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}

	@Override
	public String getPurchaseData() {
		return purchaseData;
	}

	@Override
	public String getSignature() {
		return signature;
	}

	@Override
	public String getReceipt() {
		return receipt;
	}
}
