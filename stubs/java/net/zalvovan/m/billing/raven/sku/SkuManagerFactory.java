// Stand-in for the SKU server's client factory (see SkuManager).
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;

public class SkuManagerFactory {
	public static SkuManager newInstance(Context ctx) {
		return new SkuManager(ctx);
	}
}
