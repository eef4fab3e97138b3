/*
 * The lowercase store names that IAPFactory matches without regard to case.
 */
package net.zalvovan.m.billing.raven.refer;

public enum StoreType {
	GooglePlay("googleplay"),
	KakaoMarket("kakaomarket");

	private final String type;

	StoreType(String type) {
		this.type = type;
	}

	/** The name IAP.createIAP takes. */
	public String getType() {
		return type;
	}
}
