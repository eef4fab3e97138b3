// Stand-in for the SKU server: answers from catalog.json (stubs/resources, next to this class),
// which lists each game code's SKUs; an unknown game code has none.
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnSkuCustomListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuManager {
	private static boolean useAlert = false;

	private final Context context;

	SkuManager(Context context) {
		this.context = context;
	}

	/** With the alert on, an empty answer is shown in a toast. */
	public static void setUseAlert(boolean use) {
		useAlert = use;
	}

	/** skuData is SkuData.toJSONString(); its itemType is the game code. */
	public void querySkuList(String skuData, OnSkuListener listener) {
		List<IAPSku> list = new ArrayList<IAPSku>();
		try {
			JSONArray skus = catalog(skuData);
			for (int i = 0; i < skus.length(); i++) {
				JSONObject sku = skus.getJSONObject(i);
				list.add(new IAPSku(sku.getString("productId"), sku.getString("price"),
						sku.getString("title"), sku.getString("description")));
			}
		} catch (JSONException | IOException e) {
			listener.onSku(new IAPResult(IAPResponse.MARKET_ERROR), null);
			return;
		}
		listener.onSku(new IAPResult(IAPResponse.RESPONSE_OK), list);
	}

	/** Answers the catalog's array as the server sends it. */
	public void querySkuListCustom(String skuData, OnSkuCustomListener listener) {
		try {
			listener.onSkuCustom(new IAPResult(IAPResponse.RESPONSE_OK), catalog(skuData).toString());
		} catch (JSONException | IOException e) {
			listener.onSkuCustom(new IAPResult(IAPResponse.MARKET_ERROR), null);
		}
	}

	private JSONArray catalog(String skuData) throws JSONException, IOException {
		String gameCode = new JSONObject(skuData).optString("itemType");
		try (InputStream in = SkuManager.class.getResourceAsStream("catalog.json")) {
			JSONObject catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray skus = catalog.optJSONArray(gameCode);
			if (skus == null) {
				skus = new JSONArray();
				if (useAlert) {
					Toast.makeText(context, "No SKU for " + gameCode, Toast.LENGTH_SHORT).show();
				}
			}
			return skus;
		}
	}
}
