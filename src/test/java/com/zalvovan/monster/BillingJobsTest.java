/*
 * Tests the billing calls that Unity makes on UnityMonsterActivity through the Google Play store
 * path. Each test starts from a fresh game activity with a zone set, message capture restarted and
 * no payment queued. GooglePlayIAP.payNext decides whether the next purchase is paid and with
 * which receipt token. Results come back as Unity messages to PlatformPlugins, which sent() picks
 * out by method. Purchases, remaining transactions, consumption and the SKU list are checked in
 * the order a game would use them.
 */
package com.zalvovan.monster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityMessages;

import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Unity's billing calls on UnityMonsterActivity, through the Google Play store. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {
    /**
     * A new activity is built for each test by setUp.
     */
    private UnityMonsterActivity activity;

    /** The last message sent to PlatformPlugins.method, or null. */
    public static String sent(String method) {
        // Lines have the form "UnitySendMessage <object> <method> <payload>", so cutting off this
        // prefix leaves the payload.
        String prefix = "UnitySendMessage PlatformPlugins " + method + " ";
        String message = null;
        // Each match overwrites the last, so the final matching line wins. With no match the
        // result stays null; a match with nothing after the prefix gives "".
        for (String line : UnityMessages.sent().split("\n")) {
            if (line.startsWith(prefix)) {
                message = line.substring(prefix.length());
            }
        }
        return message;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UnityMonsterActivity.class).setup().get();
        // Without a zone, getSkuList sends nothing (as PlatformJobsTest shows), so every test sets
        // one and runs the looper first.
        activity.setZone("dev", "dev");
        idle();
        UnityMessages.capture();
        // null leaves the next purchase unpaid; tests that want a payment call payNext with a
        // receipt token.
        GooglePlayIAP.payNext(null);
    }

    @Test
    public void purchaseFailsUnpaidAndIsReportedWhenPaid() throws Exception {
        activity.purchase("12345", "gem_100");
        idle();
        // The expected error code is taken from IAPResult itself rather than written out as a
        // number.
        int canceled = new IAPResult(IAPResponse.PURCHASE_CANCELD).getResponse();
        assertEquals("{\"transactionId\":12345,\"error\":" + canceled + "}", sent("onPurchaseFailed"));

        GooglePlayIAP.payNext("token-1");
        activity.purchase("12345", "gem_100");
        idle();
        // onPurchase carries a JSON array; its first entry describes this purchase, with the paid
        // token as receiptData.
        JSONObject paid = new JSONArray(sent("onPurchase")).getJSONObject(0);
        assertEquals("12345", paid.getString("transactionId"));
        assertEquals("gem_100", paid.getString("itemId"));
        assertEquals("token-1", paid.getString("receiptData"));
        assertEquals("googleplay", paid.getString("storeType"));
        assertEquals("zalvovan", paid.getString("applicationId"));
    }

    @Test
    public void remainConsumeSkuListAndStoreType() throws Exception {
        GooglePlayIAP.payNext("token-2");
        activity.purchase("12345", "gem_100");
        // The purchase is paid but not yet consumed, so it appears as a remaining transaction
        // whose signature is the purchase token.
        activity.getRemainTransactions();
        idle();
        String remain = sent("onGetRemainTransactions");
        assertEquals("token-2", new JSONArray(remain).getJSONObject(0).getString("signature"));
        // Feeding the remaining-transactions JSON back unchanged consumes the purchase, which is
        // answered with its transaction id.
        activity.consume(remain, true);
        idle();
        assertEquals("[{\"transactionId\":\"12345\"}]", sent("onConsume"));
        activity.getRemainTransactions();
        idle();
        // Once the purchase is consumed, nothing remains, and that is reported as an empty
        // payload, not an empty array.
        assertEquals("", sent("onGetRemainTransactions"));

        activity.getSkuList();
        JSONObject sku = new JSONArray(sent("onGetSkuList")).getJSONObject(0);
        assertEquals("gem_100", sku.getString("productId"));
        assertEquals("100 Gems", sku.getString("title"));
        assertEquals("googleplay", activity.getStoreType());

        // A separate Billing is built directly on the same activity. Asking it for an unknown
        // game's SKU list gives an empty payload.
        Billing billing = new Billing();
        billing.createIAP("googleplay", activity);
        billing.getSkuList("no_such_game", "");
        assertEquals("", sent("onGetSkuList"));
    }
}
