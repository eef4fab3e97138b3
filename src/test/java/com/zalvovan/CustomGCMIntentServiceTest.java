/*
 * Runs the push service under Robolectric and checks both push paths and the registration path.
 * What the service sends to the game is captured from standard output by UnityMessages.
 * Notifications and toasts are read through Robolectric shadows. The game activity's lifecycle
 * state decides which push path is expected.
 */
package com.zalvovan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityMessages;
import com.zalvovan.monster.UnityMonsterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomGCMIntentServiceTest {
    /** Starts the service as Android does and waits for its worker thread. */
    private static void handle(Intent intent) {
        // startCommand(0, 1) delivers the intent with start id 1 after create, as the system
        // would.
        Robolectric.buildService(CustomGCMIntentService.class, intent).create().startCommand(0, 1);
        // Idling every looper, not only the main one, lets the service's background work and
        // anything it posts back finish before the assertions.
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();
    }

    /** In game the fields arrive URL-decoded; else a status-bar notification and a toast. */
    @Test
    public void pushAndRegistration() {
        ActivityController<UnityMonsterActivity> game = Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        // The extras are URL-encoded: "%21" decodes to "!" and "+" to a space, so "Hi%21+there"
        // becomes "Hi! there".
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushtype", "2")
                .putExtra("title", "Hi%21+there").putExtra("alert", "Open%20it");
        UnityMessages.capture();
        handle(push);
        String inGame = "UnitySendMessage PushAlarmUI show {\"title\":\"Hi! there\",\"message\":\"Open it\",\"push_type\":\"2\"}\n";
        // The whole capture must equal this one line, so exactly one message was sent.
        assertEquals(inGame, UnityMessages.sent());

        game.pause();
        handle(push);
        // After pause the output is unchanged, so the push did not reach the game. It became
        // notification 1 and a toast of the alert text instead.
        assertEquals(inGame, UnityMessages.sent());
        NotificationManager notifications = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hi! there", shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Open it", ShadowToast.getTextOfLatestToast());
        // A push without a title still shows its alert as a toast.
        handle(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pushtype", "2").putExtra("alert", "No%20title"));
        assertEquals("No title", ShadowToast.getTextOfLatestToast());

        handle(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "gcm-id-1"));
        assertEquals("gcm-id-1", CustomGCMIntentService.registrationID);
    }
}
