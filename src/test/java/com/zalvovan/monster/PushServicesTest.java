/*
 * Checks the two push services that feed Unity, the FCM listener service and the GCM intent
 * service, each started by Robolectric with a hand-built intent. A new FCM token becomes the game
 * activity's registration ID. A message with title, alert and pushtype extras becomes a single
 * PushAlarmUI show line, but only while the game activity runs and, for GCM, only when a pushtype
 * is present.
 */
package com.zalvovan.monster;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.unity3d.player.UnityMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    /**
     * The one line that any delivered push produces; the "alert" extra is sent as "message".
     */
    private static final String SHOW = "UnitySendMessage PushAlarmUI show "
            + "{\"title\":\"Box\",\"message\":\"Open it\",\"push_type\":\"1\"}\n";

    private static Intent push(String action) {
        return new Intent(action).putExtra("alert", "Open it").putExtra("title", "Box").putExtra("pushtype", "1");
    }

    /** A new FCM token is the registration ID Unity reads. */
    @Test
    public void newFcmTokenIsRegistrationId() {
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1");
        // The service runs before any game activity exists, yet the game reads the token
        // afterwards.
        Robolectric.buildService(CustomFcmListenerService.class, token).create().startCommand(0, 1);
        UnityMonsterActivity game = Robolectric.buildActivity(UnityMonsterActivity.class).setup().get();
        assertEquals("fcm-token-1", game.getRegistrationID());
    }

    /** An FCM message reaches the game only while it runs. */
    @Test
    public void fcmMessageReachesRunningGame() {
        ActivityController<UnityMonsterActivity> game = Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        Intent message = push("com.google.firebase.MESSAGING_EVENT");
        UnityMessages.capture();
        Robolectric.buildService(CustomFcmListenerService.class, message).create().startCommand(0, 1);
        // The game is paused, so the second, identical message sends nothing and sent() still
        // holds one line.
        game.pause();
        Robolectric.buildService(CustomFcmListenerService.class, message).create().startCommand(0, 1);
        assertEquals(SHOW, UnityMessages.sent());
    }

    /** A GCM push with a pushtype reaches the running game; one without is not the game's. */
    @Test
    public void gcmInGamePushReachesGame() {
        Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        Intent message = push("com.google.android.c2dm.intent.RECEIVE");
        UnityMessages.capture();
        Robolectric.buildService(CustomGCMIntentService.class, message).create().startCommand(0, 1);
        // Without pushtype, the same intent is not treated as the game's and sends nothing.
        message.removeExtra("pushtype");
        Robolectric.buildService(CustomGCMIntentService.class, message).create().startCommand(0, 1);
        assertEquals(SHOW, UnityMessages.sent());
    }
}
