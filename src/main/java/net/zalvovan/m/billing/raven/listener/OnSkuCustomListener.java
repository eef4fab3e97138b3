package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

/** Told the SKU server's list as it sent it: a JSON array. */
public interface OnSkuCustomListener {
	void onSkuCustom(IAPResult result, String skuJson);
}
