/*
 * Wraps a single receiver for the purchases-updated broadcast. The receiver is registered on the
 * application context, so it outlives the activity passed in. Its callback reads the listener
 * field when a broadcast arrives, so registering again only swaps the listener.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import net.zalvovan.m.billing.raven.listener.OnIabBroadcastListener;

/** Tells a listener when Google Play broadcasts that the purchases changed. */
public class IabBroadcast {
	public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

	private OnIabBroadcastListener listener;
	private BroadcastReceiver receiver;
	private Context registeredContext;

	/** Registers once; a later call only changes the listener. */
	public boolean registerGooglePromoListener(Context context, OnIabBroadcastListener listener) {
		this.listener = listener;
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctx, Intent intent) {
					IabBroadcast.this.listener.receivedBroadcast();
				}
			};
			// Unregistering uses this stored application context, so it always matches the one the
			// receiver was registered with.
			registeredContext = context.getApplicationContext();
			registeredContext.registerReceiver(receiver, new IntentFilter(ACTION));
		}
		return true;
	}

	public void unregisterGooglePromoListener(Context context) {
		// Unregistering twice, or before any register, does nothing.
		if (receiver != null) {
			registeredContext.unregisterReceiver(receiver);
			receiver = null;
			registeredContext = null;
		}
	}
}
