// Stand-in for the IAP log server: when used (setUsed), each log it would send is written to logcat.
package net.zalvovan.m.billing.raven.internal;

import android.content.Context;
import android.util.Log;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public class LogManager {
	private static final String TAG = "IAP Log";
	private static boolean used = false;

	public static void setUsed(boolean isUse) {
		used = isUse;
	}

	public static void sendVersionLog(Context ctx, String module, String version) {
		send("version " + module + " " + version);
	}

	public static void sendPurchaseLog(Context ctx, IAPResult result, Purchase purchase) {
		send("purchase " + result.getResponse() + " " + (purchase == null ? "-" : purchase.getTransactionId()));
	}

	public static void sendGetRemainLog(Context ctx, IAPResult result, List<Purchase> purchases) {
		send("remain " + result.getResponse() + " " + (purchases == null ? 0 : purchases.size()));
	}

	public static void sendConsumeLog(Context ctx, IAPResult result, List<Purchase> purchases) {
		send("consume " + result.getResponse() + " " + purchases.size());
	}

	private static void send(String log) {
		if (used) {
			Log.i(TAG, log);
		}
	}
}
