package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

/** Told the outcome of changing a subscription; purchase is the new one when paid. */
public interface OnReplaceSubscriptionListener {
	void onReplaceSubscription(IAPResult result, Purchase purchase);
}
