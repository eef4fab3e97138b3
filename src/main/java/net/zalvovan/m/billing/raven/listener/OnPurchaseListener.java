package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

/** Told the outcome of a purchase; purchase is null unless it was paid. */
public interface OnPurchaseListener {
	void onPurchase(IAPResult result, Purchase purchase);
}
