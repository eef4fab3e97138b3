package net.zalvovan.m.billing.raven.listener;

/** Told when Google Play says the purchases changed (a promotion code was redeemed, for example). */
public interface OnIabBroadcastListener {
	void receivedBroadcast();
}
