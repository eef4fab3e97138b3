/*
 * Writes purchase details with PurchaseData's JSON and reads them back through ItemInfomation and
 * its inner KakaoMarket view. Text that is not JSON, or that lacks the keys each reader needs,
 * throws JSONException.
 */
package net.zalvovan.m.billing.raven.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import net.zalvovan.m.billing.raven.refer.PurchaseData;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemInfomationTest {

    /** ItemInfomation reads what PurchaseData writes; it refuses text without its keys. */
    @Test
    public void readsPurchaseDataAndRefusesOtherText() throws JSONException {
        PurchaseData data = new PurchaseData("player-1", "app-1", "gem_100");
        data.setAccessToken("token-1");
        String itemInfo = data.toJSONString();
        assertEquals("app-1", new ItemInfomation(itemInfo).getApplicationId());
        // KakaoMarket is an inner class, so it needs an enclosing ItemInfomation instance; the
        // no-argument one serves.
        ItemInfomation.KakaoMarket kakao = new ItemInfomation().new KakaoMarket(itemInfo);
        assertEquals("gem_100", kakao.getProductId());
        assertEquals("player-1", kakao.getUserNo());
        assertEquals("token-1", kakao.getAccessToken());
        // No application key was set on the PurchaseData, and it reads back as an empty string,
        // not null.
        assertEquals("", kakao.getApplicationKey());

        assertThrows(JSONException.class, () -> new ItemInfomation("not json"));
        assertThrows(JSONException.class, () -> new ItemInfomation("{\"productId\":\"gem_100\"}"));
        assertThrows(JSONException.class, () -> new ItemInfomation().new KakaoMarket("{\"applicationId\":\"a\"}"));
    }
}
