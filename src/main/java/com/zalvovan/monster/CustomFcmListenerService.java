/*
 * Receives Firebase Cloud Messaging callbacks on top of the FcmListenerService base class. It
 * keeps the newest token in a static field and, only while UnityMonsterActivity reports running,
 * forwards the message's alert, title and pushtype data to Unity's PushAlarmUI.show as JSON.
 */
package com.zalvovan.monster;

import com.google.firebase.messaging.RemoteMessage;
import com.zalvovan.push.FcmListenerService;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

import org.json.JSONObject;

public class CustomFcmListenerService extends FcmListenerService {

    private static final String INTENT_EXTRA_KEY_MESSAGE = "alert";
    private static final String INTENT_EXTRA_KEY_TITLE = "title";
    private static final String INTENT_EXTRA_KEY_PUSHTYPE = "pushtype";

    /**
     * Empty until the first onNewToken; each new token overwrites it.
     */
    public static String registrationID = "";

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);
        registrationID = token;
    }

    @Override
    public void onMessageReceived (RemoteMessage message)
    {
        // The base class sees the message before the null check.
        super.onMessageReceived(message);
        if (message == null) {
            return;
        }

        if(UnityMonsterActivity.isRunning()==true)
            ShowInGame(message.getFrom(), message.getData());
    }

    private void ShowInGame(String from, Map<String,String> dataMap)
    {
        String message = dataMap.get(INTENT_EXTRA_KEY_MESSAGE);
        String title = dataMap.get(INTENT_EXTRA_KEY_TITLE);
        String pushtype = dataMap.get(INTENT_EXTRA_KEY_PUSHTYPE);

        // Map.get returns null for a missing key, and JSONObject.put with a null value leaves that
        // key out, so show receives only the fields present.
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("message", message);
            object.put("push_type", pushtype);
        } catch (Exception e) {
            DebugLog.Print(e.getMessage());
            return;
        }
        UnityPlayer.UnitySendMessage("PushAlarmUI", "show", object.toString());
    }
}
