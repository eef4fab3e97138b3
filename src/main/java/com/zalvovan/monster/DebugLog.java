/*
 * Logging helper; only the one-argument Print writes, to logcat under tag UnityNative.
 */
package com.zalvovan.monster;

import android.util.Log;

public class DebugLog {
	public static void Print(String TAG, String addedText) {
	}

	public static void Print(String addedText) {
		Log.d("UnityNative", ">>>>> " + addedText);
	}

	public static void WriteToFile(String text) {
	}
}
