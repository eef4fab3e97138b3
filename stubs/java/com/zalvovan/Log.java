package com.zalvovan;

import java.util.Map;

/**
 * Stand-in for the platform SDK's log (com.zalvovan.Log): debug lines go to logcat, and the game
 * log that the SDK would send to its log server is written to logcat under the tag "GameLog".
 */
public class Log {
    private static final String TAG = "ZalvovanSDK";

    public static void Print(String text) {
        android.util.Log.d(TAG, text);
    }

    public static void v(String tag, String text) {
        android.util.Log.v(tag, text);
    }

    public static void sendGameLog(int category, int section, String numberOfTagInfo,
                                   Map<String, Object> tags) {
        android.util.Log.i("GameLog", "category=" + category + " section=" + section
                + " count=" + numberOfTagInfo + " tags=" + tags);
    }
}
