package net.zalvovan.m.billing.raven;

/** A paid purchase, as a store reports it. */
public interface Purchase {
	String getStoreType();

	String getApplicationId();

	/** The game's own id for the purchase (PurchaseData's transaction id). */
	long getTransactionId();

	String getProductId();

	String getTransactionIdOnMarket();

	String getPurchaseData();

	String getSignature();

	String getReceipt();
}
