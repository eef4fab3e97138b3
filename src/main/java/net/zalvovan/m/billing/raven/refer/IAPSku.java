package net.zalvovan.m.billing.raven.refer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/** One SKU from the SKU server, which sends title and description URL-encoded. */
public class IAPSku {
	private final String productId;
	private final String price;
	private final String title;
	private final String description;

	public IAPSku(String productId, String price, String title, String description) {
		this.productId = productId;
		this.price = price;
		this.title = title;
		this.description = description;
	}

	/** The SKU with title and description decoded. */
	public JSONObject getJSONObject() throws JSONException, UnsupportedEncodingException {
		JSONObject json = new JSONObject();
		json.put("productId", productId);
		json.put("price", price);
		json.put("title", URLDecoder.decode(title, "UTF-8"));
		json.put("description", URLDecoder.decode(description, "UTF-8"));
		return json;
	}
}
