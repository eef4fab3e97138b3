package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the game buys. toJSONString is the item information the stores read (see
 * model.ItemInfomation); the user no there is the player's platform id.
 */
public class PurchaseData {
	private final String platformId;
	private final String applicationId;
	private final String productId;
	private String accessToken;
	private long transactionId;

	public PurchaseData(String platformId, String applicationId, String productId) {
		this.platformId = platformId;
		this.applicationId = applicationId;
		this.productId = productId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getPlatformId() {
		return platformId;
	}

	/** The game's own id for this purchase; the stores hand it back on the Purchase. */
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}

	public long getTransactionId() {
		return transactionId;
	}

	/** Null values are left out. */
	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("applicationId", applicationId);
			json.put("productId", productId);
			json.put("userNo", platformId);
			json.put("accessToken", accessToken);
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "PurchaseData: " + e);
		}
		return json.toString();
	}
}
