// Stand-in for the older push SDK's GCM service (net.zalvovan.m.push.gcm.GCMIntentService): an
// IntentService that hands GCM's message intent (com.google.android.c2dm.intent.RECEIVE) to
// onMessage and its registration (com.google.android.c2dm.intent.REGISTRATION, extra
// "registration_id") to onRegistered.
package net.zalvovan.m.push.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class GCMIntentService extends IntentService {
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (ACTION_REGISTRATION.equals(intent.getAction())) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        }
    }

    public void onMessage(Context context, Intent intent) {
    }

    protected void onRegistered(Context context, String registrationId) {
    }

    /** True when the push is one of the game's own (it carries a "pushtype"). */
    protected boolean isInGamePush(Intent intent) {
        return intent.hasExtra("pushtype");
    }
}
