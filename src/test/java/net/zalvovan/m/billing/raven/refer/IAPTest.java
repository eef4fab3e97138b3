/*
 * Calls IAP's static methods directly with the Google Play store: store choice, zone, version and
 * flags, then sku lists, anti-fraud, the start-purchase listener, purchase and subscription
 * replacement. Their callbacks are collected in one list and compared at once. It also checks that
 * the promotion listener hears a broadcast only while registered, and how ConsumeData turns the
 * game's purchase JSON back into purchases.
 */
package net.zalvovan.m.billing.raven.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {

    /** IAP's calls other than those Billing makes. */
    @Test
    public void otherLibraryCalls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Neither a null store type nor an unknown store name creates a store; both give false
        // rather than an exception.
        assertFalse(IAP.createIAP((StoreType) null, false));
        assertFalse(IAP.createIAP("nostore", false));
        assertTrue(IAP.createIAP(StoreType.GooglePlay, false));
        assertEquals("googleplay", IAP.getStoreType());
        IAP.setZone("DEV");
        // The zone reads back lower-cased, so "DEV" gives "dev".
        assertEquals("dev", IAP.getZone());
        assertEquals("4.1.5", IAP.getVersion());
        IAP.setUseNmsLog(true);
        IAP.setUseSkuAlert(true);

        // Each callback appends here, so the expected list checks both that every callback ran and
        // the order in which they ran.
        List<Object> answers = new ArrayList<Object>();
        // The expected list shows the "monster" sku list with three entries and the unknown game's
        // custom list as "[]".
        IAP.skuList(activity, new SkuData("googleplay", "monster", ""), (r, skus) -> answers.add(skus.size()));
        IAP.skuListCustom(activity, new SkuData("googleplay", "nogame", ""), (r, json) -> answers.add(json));
        IAP.antiFraud(activity, new TransactionData("gem_100", 7), () -> answers.add("closed"));
        // A null listener is refused. The listener set next receives the product id gem_100 when
        // the purchase starts.
        assertFalse(IAP.setStartPurchaseListener(null));
        assertTrue(IAP.setStartPurchaseListener(start -> answers.add(start.getProductId())));
        // With payNext(null), both purchase and replaceSubscription answer with the canceled code.
        GooglePlayIAP.payNext(null);
        PurchaseData data = new PurchaseData("player-1", "app", "gem_100");
        data.setTransactionId(7);
        IAP.purchase(activity, data, (r, p) -> answers.add(r.getResponse()));
        IAP.replaceSubscription(activity, "sub_a", "sub_b", (r, p) -> answers.add(r.getResponse()));
        IAP.setUseNmsLog(false);
        // After the purchase, the platform id is the player id the PurchaseData carried.
        assertEquals("player-1", IAP.getPlatformId());
        int canceled = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD).getResponse();
        assertEquals(Arrays.asList(3, "[]", "closed", "gem_100", canceled, canceled), answers);

        // The count is kept in a one-element array because a lambda cannot assign a captured local
        // int.
        int[] broadcasts = {0};
        assertTrue(IAP.registerGooglePromoListener(activity, () -> broadcasts[0]++));
        activity.sendBroadcast(new Intent(IabBroadcast.ACTION));
        // Idling delivers the first broadcast while the listener is registered, so a final count
        // of 1 shows the second broadcast went unheard.
        shadowOf(Looper.getMainLooper()).idle();
        IAP.unregisterGooglePromoListener(activity);
        activity.sendBroadcast(new Intent(IabBroadcast.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, broadcasts[0]);
    }

    /** ConsumeData reads the objects the game got in onPurchase; anything else names no purchase. */
    @Test
    public void consumeDataParsing() {
        // The first object carries every field; the second has only a transaction id, given as a
        // string.
        List<Purchase> purchases = new ConsumeData(true, "[{\"itemId\":\"gem_100\",\"transactionId\":\"12345\","
                + "\"receiptData\":\"r\",\"storeType\":\"kakaomarket\"},{\"transactionId\":\"7\"}]").getConsumeData();
        assertEquals(2, purchases.size());
        assertEquals(12345L, purchases.get(0).getTransactionId());
        assertEquals("gem_100", purchases.get(0).getProductId());
        assertEquals("r", purchases.get(0).getReceipt());
        assertEquals("kakaomarket", purchases.get(0).getStoreType());
        assertEquals(7L, purchases.get(1).getTransactionId());
        // A field missing from the object reads as an empty string.
        assertEquals("", purchases.get(1).getProductId());
        // Text that is not JSON gives an empty list instead of an exception.
        assertEquals(0, new ConsumeData(true, "not json").getConsumeData().size());
        // With false as the first argument and an array holding no object, the list is empty as
        // well.
        assertEquals(0, new ConsumeData(false, "[1]").getConsumeData().size());
    }
}
