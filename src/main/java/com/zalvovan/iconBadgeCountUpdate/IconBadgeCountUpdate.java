package com.zalvovan.iconBadgeCountUpdate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The number on the launcher icon: kept in SharedPreferences and told to the launcher with the
 * badge broadcast.
 */
public class IconBadgeCountUpdate {
    private static final String PREFS_NAME = "IconBadgeCount";
    private static final String KEY_COUNT = "count";

    /** Sets the badge to count (0 clears it). */
    public static void updateIconBadgeCount(Context context, int count) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(KEY_COUNT, count).apply();

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        context.sendBroadcast(intent);
    }

    /** Raises the badge by one. */
    public static void IncreaseIconBadgeCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        updateIconBadgeCount(context, prefs.getInt(KEY_COUNT, 0) + 1);
    }
}
