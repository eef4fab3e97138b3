/*
 * Exercises local push alarms that the game activity schedules and AlarmReceiver delivers. An
 * alarm is registered, taken back out of the shadow AlarmManager, and its PendingIntent is fired
 * by hand. Where the result lands depends on whether UnityMonsterActivity is resumed: while the
 * game runs, the alarm becomes a PushAlarmUI show message with URL-decoded text; once the game is
 * paused, it becomes a status-bar notification, a toast and an icon badge. The second test checks
 * push-type parsing and what AlarmReceiver sends for intents whose extras are missing or encoded.
 */
package com.zalvovan.localNotificationAlarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityMessages;
import com.zalvovan.iconBadgeCountUpdate.IconBadgeCountUpdateTest;
import com.zalvovan.monster.UnityMonsterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationAlarmTest {
    /**
     * Every captured line sent to the in-game alarm handler starts with this prefix.
     */
    private static final String SHOW = "UnitySendMessage PushAlarmUI show ";

    /**
     * Sends the alarm's PendingIntent directly instead of advancing the clock. It then runs the
     * main looper so the broadcast is handled before the caller asserts.
     */
    private static void fire(ScheduledAlarm alarm) throws Exception {
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm goes to the game while it runs, else to the status bar with a badge. */
    @Test
    public void alarmShowsInGameOrInStatusBar() throws Exception {
        ActivityController<UnityMonsterActivity> game = Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        UnityMonsterActivity activity = game.get();
        // Here the alarm has push type 1, id 7, a title, a URL-encoded message and a delay of 60.
        // The id 7 is what isRegistedLocalPushAlarm and unregisterLocalPushAlarm take.
        activity.registerLocalPushAlarm(1, 7, "Box", "Open%20it", 60);
        assertEquals(1, activity.isRegistedLocalPushAlarm(7));
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();

        UnityMessages.capture();
        fire(alarm);
        // "Open%20it" arrives decoded as "Open it", and push type 1 arrives as the string "1".
        String inGame = SHOW + "{\"title\":\"Box\",\"message\":\"Open it\",\"push_type\":\"1\"}\n";
        assertEquals(inGame, UnityMessages.sent());

        // After pausing, the game no longer counts as running, so the same alarm takes the
        // status-bar path.
        game.pause();
        fire(alarm);
        // The record is unchanged: the paused game receives no new message.
        assertEquals(inGame, UnityMessages.sent());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Box", shown.extras.getString(Notification.EXTRA_TITLE));
        // The toast shows the message still URL-encoded, unlike the in-game path.
        assertEquals("Open%20it", ShadowToast.getTextOfLatestToast());
        // The badge count of 1 is read from the last badge broadcast that the badge test helper
        // recorded.
        assertEquals(1, IconBadgeCountUpdateTest.lastBadge().getIntExtra("badge_count", -1));

        activity.unregisterLocalPushAlarm(7);
        assertEquals(0, activity.isRegistedLocalPushAlarm(7));
    }

    /** Push types: unknown ones become "-1"; in game, missing extras are "" and others URL-decoded. */
    @Test
    public void pushTypesAndExtras() throws Exception {
        assertEquals(LocalNotificationAlarm.Type.LuckyBag, LocalNotificationAlarm.Type.Parse("3"));
        // Any text that is not a known type parses to None.
        assertEquals(LocalNotificationAlarm.Type.None, LocalNotificationAlarm.Type.Parse("x"));
        Context context = RuntimeEnvironment.getApplication();
        // The activity is set up only so that the game counts as running when the alarm fires.
        Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        // Registers straight through LocalNotificationAlarm with the application context. The push
        // type given here is not a known one, so push_type reaches the game as "-1".
        LocalNotificationAlarm.regist(context, 8, 9, "T", "M", 1);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        UnityMessages.capture();
        fire(shadowOf(alarms).getNextScheduledAlarm());
        // An intent with no extras yields empty strings for all three fields rather than a
        // failure.
        new AlarmReceiver().onReceive(context, new Intent());
        // URL decoding turns "+" into a space and "%21" into "!".
        new AlarmReceiver().onReceive(context, new Intent().putExtra("title", "Hi%21+there"));
        assertEquals(SHOW + "{\"title\":\"T\",\"message\":\"M\",\"push_type\":\"-1\"}\n"
                + SHOW + "{\"title\":\"\",\"message\":\"\",\"push_type\":\"\"}\n"
                + SHOW + "{\"title\":\"Hi! there\",\"message\":\"\",\"push_type\":\"\"}\n", UnityMessages.sent());
    }
}
