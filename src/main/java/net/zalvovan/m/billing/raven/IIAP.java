/*
 * The contract each store backend fulfils: listing unconsumed purchases, starting a purchase,
 * consuming purchases and swapping a subscription, each reporting through its listener. IAPFactory
 * turns a store-type name into one of these.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnReplaceSubscriptionListener;

/**
 * One store. A store answers through IAP's static callbacks (IAP.onPurchase,
 * IAP.onGetRemainTransactions, IAP.onConsumeItems, IAP.onReplaceSubscription).
 */
public interface IIAP {
	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	/**
	 * This overload takes a bare SKU id together with the game's transaction id. The other
	 * overload takes the full item information instead.
	 */
	void purchase(Activity context, long transactionId, String skuId, OnPurchaseListener listener);

	/** itemInfo is PurchaseData.toJSONString(). */
	void purchase(Activity ctx, String itemInfo, long transactionId, OnPurchaseListener listener);

	void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);

	String getIapSdkVersion();

	String getStoreType();

	void replaceSubscription(Activity context, String oldSkuId, String newSkuId,
			OnReplaceSubscriptionListener listener);
}
