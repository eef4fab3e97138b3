package net.zalvovan.m.billing.raven.helper;

import android.content.Context;

import net.zalvovan.m.billing.raven.refer.IAP;

public class Utility {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True when IAP's zone is "dev". */
	public static boolean isDevZone() {
		return "dev".equals(IAP.getZone());
	}

	/** Reads the advertising id; no ad service is here, so there is none to read. */
	public static void initADID(Context ctx) {
	}
}
