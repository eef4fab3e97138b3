package net.zalvovan.m.billing.raven.refer;

/** What a store starts to take payment for. */
public class PurchaseStartData {
	private final String productId;

	public PurchaseStartData(String productId) {
		this.productId = productId;
	}

	public String getProductId() {
		return productId;
	}
}
