// Stand-in for the fraud page (a web page warning about a suspicious purchase): it writes the
// page's purchase to logcat, and the page counts as closed at once.
package net.zalvovan.m.billing.raven.pay.proxy;

import android.app.Activity;
import android.util.Log;

import net.zalvovan.m.billing.raven.listener.OnFraudListener;
import net.zalvovan.m.billing.raven.refer.TransactionData;

public class FraudProxy {
	private static final String TAG = "FraudProxy";

	public static FraudProxy newInstance() {
		return new FraudProxy();
	}

	public void launchFraudView(Activity activity, TransactionData transactionData, OnFraudListener listener) {
		Log.i(TAG, "fraud page for " + transactionData.toJSONString());
		listener.onClosed();
	}
}
