package net.zalvovan.m.billing.raven.refer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONArray;
import org.json.JSONException;

/** The purchases the game consumes: a JSON array of the objects it got in onPurchase. */
public class ConsumeData {
	private final String jsonArray;

	/** The stores consume at once, so isConsumable changes nothing. */
	public ConsumeData(boolean isConsumable, String jsonArray) {
		this.jsonArray = jsonArray;
	}

	/** The purchases named in the array; none when it is not a JSON array of objects. */
	public List<Purchase> getConsumeData() {
		List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			JSONArray array = new JSONArray(jsonArray);
			for (int i = 0; i < array.length(); i++) {
				purchases.add(PurchaseImpl.fromJSON(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "ConsumeData: " + e);
			purchases.clear();
		}
		return purchases;
	}
}
