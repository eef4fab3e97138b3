// Stand-in for the Google Play store (Play Billing): answers every purchase unpaid
// (PURCHASE_CANCELD) unless a test called payNext; paid purchases are kept on the device with
// DataManager until consumed.
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.UUID;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnReplaceSubscriptionListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.PurchaseStartData;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayIAP implements IIAP {
	private static String nextPurchaseToken = null;

	/** Test-only: the next purchase is paid, with this purchase token. */
	public static void payNext(String purchaseToken) {
		nextPurchaseToken = purchaseToken;
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAP.onGetRemainTransactions(new IAPResult(IAPResponse.RESPONSE_OK), DataManager.loadTransactions(context));
	}

	@Override
	public void purchase(Activity context, long transactionId, String skuId, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity ctx, String itemInfo, long transactionId, OnPurchaseListener listener) {
		String productId;
		String applicationId;
		try {
			JSONObject info = new JSONObject(itemInfo);
			productId = info.getString("productId");
			applicationId = info.optString("applicationId");
		} catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		IAP.onStartPurchase(new PurchaseStartData(productId));

		String token = nextPurchaseToken;
		nextPurchaseToken = null;
		if (token == null) {
			IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			return;
		}
		String orderId = "GPA." + UUID.randomUUID();
		String purchaseData = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
				+ "\",\"purchaseToken\":\"" + token + "\"}";
		Purchase purchase = new PurchaseImpl(getStoreType(), applicationId, transactionId, productId,
				orderId, purchaseData, token, token);
		DataManager.saveTransaction(ctx, purchase);
		IAP.onPurchase(new IAPResult(IAPResponse.RESPONSE_OK), purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		Purchase removed = DataManager.removeTransactions(context, purchases);
		IAP.onConsumeItems(new IAPResult(IAPResponse.RESPONSE_OK), removed);
	}

	@Override
	public String getIapSdkVersion() {
		return "stand-in";
	}

	@Override
	public String getStoreType() {
		return "googleplay";
	}

	/** A subscription change is a payment: answered unpaid. */
	@Override
	public void replaceSubscription(Activity context, String oldSkuId, String newSkuId,
			OnReplaceSubscriptionListener listener) {
		IAP.onReplaceSubscription(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
	}
}
