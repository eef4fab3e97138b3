package net.zalvovan.m.billing.raven.refer;

import org.json.JSONException;
import org.json.JSONObject;

/** A question to the SKU server: itemType names the game whose SKUs are listed. */
public class SkuData {
	private final String storeType;
	private final String itemType;
	private final String skuArray;

	public SkuData(String storeType, String itemType, String skuArray) {
		this.storeType = storeType;
		this.itemType = itemType;
		this.skuArray = skuArray;
	}

	public String toJSONString() {
		JSONObject json = new JSONObject();
		try {
			json.put("storeType", storeType);
			json.put("itemType", itemType);
			json.put("skuArray", skuArray);
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "SkuData: " + e);
		}
		return json.toString();
	}
}
