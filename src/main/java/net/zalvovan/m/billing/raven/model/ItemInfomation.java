package net.zalvovan.m.billing.raven.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads the item information that PurchaseData.toJSONString writes. */
public class ItemInfomation {
	private String applicationId;

	public ItemInfomation() {
	}

	/** Throws when itemInfo is not JSON or has no application id. */
	public ItemInfomation(String itemInfo) throws JSONException {
		applicationId = new JSONObject(itemInfo).getString("applicationId");
	}

	public String getApplicationId() {
		return applicationId;
	}

	/** What the Kakao market's payment needs; the application key and access token may be "". */
	public class KakaoMarket {
		private final String productId;
		private final String userNo;
		private final String applicationKey;
		private final String accessToken;

		/** Throws when itemInfo is not JSON or has no product id or user no. */
		public KakaoMarket(String itemInfo) throws JSONException {
			JSONObject json = new JSONObject(itemInfo);
			productId = json.getString("productId");
			userNo = json.getString("userNo");
			applicationKey = json.optString("applicationKey");
			accessToken = json.optString("accessToken");
		}

		public String getProductId() {
			return productId;
		}

		public String getUserNo() {
			return userNo;
		}

		public String getApplicationKey() {
			return applicationKey;
		}

		public String getAccessToken() {
			return accessToken;
		}
	}
}
