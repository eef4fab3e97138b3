// Stand-in for the platform SDK's GCM listener (com.zalvovan.push.GCMIntentService): the service
// Android starts with each GCM message (com.google.android.c2dm.intent.RECEIVE); the intent's
// extras are the message data and its "from" extra the topic.
package com.zalvovan.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GCMIntentService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent.getExtras();
        onMessageReceived(data.getString("from"), data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String topic, Bundle data) {
    }

    /** True when the push is one of the game's own (it carries a "pushtype"). */
    protected boolean isInGamePush(Bundle data) {
        return data.containsKey("pushtype");
    }
}
