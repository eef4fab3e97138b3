/*
 * Maps a store-type name to a new store object. The name is compared without regard to case, and
 * each call builds a fresh instance.
 */
package net.zalvovan.m.billing.raven.impl.factory;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.plugins.kakaomarket.kakaomarketIAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

public class IAPFactory {
	/** The store named by storeType (StoreType.getType()), or null for any other name. */
	public static IIAP create(String storeType) {
		if (StoreType.GooglePlay.getType().equalsIgnoreCase(storeType)) {
			return new GooglePlayIAP();
		}
		if (StoreType.KakaoMarket.getType().equalsIgnoreCase(storeType)) {
			return new kakaomarketIAP();
		}
		// Any other name, including null or "", gives null, so callers must check the result.
		return null;
	}
}
