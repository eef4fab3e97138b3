/*
 * Keeps paid but unconsumed purchases as a single JSON array string in a private SharedPreferences
 * file. Every change loads the whole list, edits it in memory, and writes the full array back
 * through PurchaseImpl's JSON form.
 */
package net.zalvovan.m.billing.raven.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONArray;
import org.json.JSONException;

/** Keeps paid purchases until they are consumed, in SharedPreferences. */
public class DataManager {
	private static final String PREFS = "raven_iap";
	private static final String KEY_TRANSACTIONS = "transactions";

	public static void saveTransaction(Context context, Purchase purchase) {
		List<Purchase> purchases = loadTransactions(context);
		// No duplicate check is made, so saving the same transaction twice keeps two entries.
		purchases.add(purchase);
		store(context, purchases);
	}

	public static List<Purchase> loadTransactions(Context context) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		try {
			// A missing key reads as an empty array. On a parse error the error is logged and the
			// purchases read before it are returned.
			JSONArray array = new JSONArray(prefs(context).getString(KEY_TRANSACTIONS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				purchases.add(PurchaseImpl.fromJSON(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "DataManager: " + e);
		}
		return purchases;
	}

	/**
	 * Removes the kept purchases with the transaction ids of purchases.
	 *
	 * @return the last purchase removed, or null when none was kept
	 */
	public static Purchase removeTransactions(Context context, List<Purchase> purchases) {
		List<Purchase> kept = loadTransactions(context);
		Purchase removed = null;
		for (Purchase purchase : purchases) {
			for (Iterator<Purchase> it = kept.iterator(); it.hasNext();) {
				Purchase k = it.next();
				// Matching uses only the game's transaction id, and every kept entry with that id
				// is removed. For example, kept ids [5,7,5] with purchases [5] leave [7], and the
				// later 5 is returned.
				if (k.getTransactionId() == purchase.getTransactionId()) {
					it.remove();
					removed = k;
				}
			}
		}
		// The list is written back even when nothing matched.
		store(context, kept);
		return removed;
	}

	private static void store(Context context, List<Purchase> purchases) {
		JSONArray array = new JSONArray();
		try {
			for (Purchase purchase : purchases) {
				array.put(PurchaseImpl.toJSON(purchase));
			}
		} catch (JSONException e) {
			IAP.logIAP(IAP.TAG, "DataManager: " + e);
		}
		// apply writes to disk later, but the preferences in memory change at once, so the next
		// load already sees the new list.
		prefs(context).edit().putString(KEY_TRANSACTIONS, array.toString()).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
