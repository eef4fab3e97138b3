package net.zalvovan.m.billing.raven.helper;

import android.content.Context;

import java.util.UUID;

import net.zalvovan.m.billing.raven.refer.IAP;

public class Utility {
    private static String adid = null;

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when IAP's zone is "dev". */
    public static boolean isDevZone() {
        return "dev".equals(IAP.getZone());
    }

    /**
     * Sets the advertising id the logs carry, once. Without an ad service on the device it is a
     * random id for this run.
     */
    public static void initADID(Context ctx) {
        if (adid == null) {
            adid = UUID.randomUUID().toString();
        }
    }

    public static String getADID() {
        return adid;
    }
}
