package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

/** Told the outcome of consuming purchases. */
public interface OnConsumeItemsListener {
	void onConsumeItems(IAPResult result);
}
