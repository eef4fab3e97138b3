/*
 * Checks that DataManager keeps saved purchases in the order they were saved and drops them by
 * transaction id. Removal returns the matching purchase, or null when the list matches nothing.
 */
package net.zalvovan.m.billing.raven.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private static Purchase purchase(long transactionId) {
        // Purchases differ only in their number. The market id is "m" plus that number, so
        // purchase(2) carries "m2". The other fields are fixed strings, such as the receipt "rec".
        return new PurchaseImpl("kakaomarket", "app", transactionId, "gem_100", "m" + transactionId, "data", "sig", "rec");
    }

    /** Kept purchases come back whole until removed by transaction id; the last removed is returned. */
    @Test
    public void keepsUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DataManager.saveTransaction(context, purchase(1));
        DataManager.saveTransaction(context, purchase(2));
        // Save order is kept, so the second purchase saved sits at index 1.
        List<Purchase> kept = DataManager.loadTransactions(context);
        assertEquals(2, kept.size());
        assertEquals("m2", kept.get(1).getTransactionIdOnMarket());
        assertEquals("rec", kept.get(1).getReceipt());

        // Id 9 was never saved, so only id 1 matches, and that purchase is what comes back.
        Purchase removed = DataManager.removeTransactions(context, Arrays.asList(purchase(1), purchase(9)));
        assertEquals(1L, removed.getTransactionId());
        assertEquals(2L, DataManager.loadTransactions(context).get(0).getTransactionId());
        // A list that matches no kept purchase gives null and leaves the one remaining purchase in
        // place.
        assertNull(DataManager.removeTransactions(context, Collections.singletonList(purchase(9))));
        assertEquals(1, DataManager.loadTransactions(context).size());
    }
}
