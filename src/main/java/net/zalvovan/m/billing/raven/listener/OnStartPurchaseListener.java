package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.PurchaseStartData;

/** Told when a store starts its payment. */
public interface OnStartPurchaseListener {
	void onStartPurchaseListener(PurchaseStartData data);
}
