package net.zalvovan.m.billing.raven.plugins.kakaomarket;

import static com.zalvovan.monster.BillingJobsTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.kakao.api.Kakao;
import com.unity3d.player.UnityMessages;
import com.zalvovan.monster.Billing;
import com.zalvovan.monster.UnityMonsterActivity;

import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Kakao market store, made by Billing.createIAP("kakaomarket", activity). */
@RunWith(RobolectricTestRunner.class)
public class KakaomarketIAPTest {

    /**
     * Builds the message the game gets for a failed purchase. For example, 12345 with a cancel
     * gives {"transactionId":12345,"error":code}, where code is IAPResult's number for that
     * response.
     */
    private static String failed(long transactionId, IAPResponse response) {
        return "{\"transactionId\":" + transactionId + ",\"error\":" + new IAPResult(response).getResponse() + "}";
    }

    @Test
    public void purchaseUnpaidBadExtrasPaidThenRemainAndConsume() throws Exception {
        UnityMonsterActivity activity = Robolectric.buildActivity(UnityMonsterActivity.class).setup().get();
        activity.setZone("dev", "dev");
        // Runs the work queued on the main looper during setup before the store is created.
        shadowOf(Looper.getMainLooper()).idle();
        Billing billing = new Billing();
        assertTrue(billing.createIAP("kakaomarket", activity));
        UnityMessages.capture();
        Kakao.payNext(null);

        billing.purchase("12345", "gem_100");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(kakaomarketIAP.class.getName(), started.getComponent().getClassName());
        assertEquals("zalvovan", started.getStringExtra("appid"));
        Robolectric.buildActivity(kakaomarketIAP.class, started).setup();
        assertEquals(failed(12345, IAPResponse.PURCHASE_CANCELD), sent("onPurchaseFailed"));

        UnityMessages.capture();
        // An intent with no extras at all is refused as invalid parameters. The failure still
        // carries transaction 12345.
        Robolectric.buildActivity(kakaomarketIAP.class, new Intent(activity, kakaomarketIAP.class)).setup();
        assertEquals(failed(12345, IAPResponse.PARAMETER_INVALIDATE), sent("onPurchaseFailed"));
        UnityMessages.capture();
        // The same extras as the real request, but with transaction id 0, are refused the same
        // way.
        Robolectric.buildActivity(kakaomarketIAP.class, new Intent(started).putExtra("transactionId", 0L)).setup();
        assertEquals(failed(12345, IAPResponse.PARAMETER_INVALIDATE), sent("onPurchaseFailed"));

        // The order token makes the next payment paid, and it comes back to the game as
        // receiptData.
        Kakao.payNext("order-1");
        billing.purchase("12346", "gem_100");
        Robolectric.buildActivity(kakaomarketIAP.class, shadowOf(activity).getNextStartedActivity()).setup();
        JSONObject paid = new JSONArray(sent("onPurchase")).getJSONObject(0);
        assertEquals("12346", paid.getString("transactionId"));
        assertEquals("order-1", paid.getString("receiptData"));
        assertEquals("kakaomarket", paid.getString("storeType"));

        billing.getRemainTransactions();
        String remain = sent("onGetRemainTransactions");
        assertEquals("12346", new JSONArray(remain).getJSONObject(0).getString("transactionId"));
        // The remaining-transactions JSON goes straight to consume, and the answer lists only
        // transaction ids.
        billing.consume(remain, true);
        assertEquals("[{\"transactionId\":\"12346\"}]", sent("onConsume"));
        billing.getRemainTransactions();
        // With nothing left the answer is an empty string, not "[]".
        assertEquals("", sent("onGetRemainTransactions"));
    }
}
