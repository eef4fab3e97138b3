package net.zalvovan.m.billing.raven.listener;

/** Told when the fraud page closes. */
public interface OnFraudListener {
	void onClosed();
}
