package net.zalvovan.m.billing.raven.impl.factory;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.zalvovan.m.billing.raven.impl.google.googleplay.GooglePlayIAP;
import net.zalvovan.m.billing.raven.plugins.kakaomarket.kakaomarketIAP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPFactoryTest {

    @Test
    public void choosesStoreByName() {
        assertTrue(IAPFactory.create("googleplay") instanceof GooglePlayIAP);
        assertTrue(IAPFactory.create("kakaomarket") instanceof kakaomarketIAP);
        assertNull(IAPFactory.create("onestore"));
        assertNull(IAPFactory.create(null));
    }
}
