package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

/** Told the purchases the store holds that were not consumed yet. */
public interface OnGetRemainTransactionsListener {
	void onGetRemainTransactions(IAPResult result, List<Purchase> purchases);
}
