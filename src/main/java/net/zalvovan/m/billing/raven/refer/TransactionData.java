/*
 * Writes a purchase's product id and transaction id as a two-key JSON object.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

/** The purchase the fraud page is about. */
public class TransactionData {
	private final String productId;
	private final long transactionId;

	public TransactionData(String productId, long transactionId) {
		this.productId = productId;
		this.transactionId = transactionId;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("productId", productId);
			// The transaction id goes in as a JSON number here, unlike the string that
			// PurchaseImpl.toJSON writes. A null productId leaves its key out.
			json.put("transactionId", transactionId);
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "TransactionData: " + e);
		}
		return json.toString();
	}
}
