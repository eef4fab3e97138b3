/*
 * Broadcast receiver targeted by the alarms LocalNotificationAlarm schedules; it passes each
 * delivered intent to LocalNotificationAlarm.notify.
 */
package com.zalvovan.localNotificationAlarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocalNotificationAlarm.notify(context, intent);
    }
}
