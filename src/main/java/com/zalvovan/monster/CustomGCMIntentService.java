/*
 * Passes each incoming push to the base GCM service and, if isInGamePush accepts it while
 * UnityMonsterActivity is running, sends its alert, title and push type as JSON to Unity's
 * PushAlarmUI show method.
 */
package com.zalvovan.monster;

import android.os.Bundle;

import com.zalvovan.push.GCMIntentService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class CustomGCMIntentService extends GCMIntentService {
	private final static String INTENT_EXTRA_KEY_MESSAGE = "alert";
	private final static String INTENT_EXTRA_KEY_TITLE = "title";
	private final static String INTENT_EXTRA_KEY_PUSHTYPE = "pushtype";
	public static String registrationID = "";
	
	@Override
	public void onMessageReceived(String topic, Bundle data) {
		// The base handling runs for every message, before the in-game check.
		super.onMessageReceived(topic, data);
		
		if(isInGamePush(data))
		{
			if(UnityMonsterActivity.isRunning())			
				ShowInGame(topic, data);
			
		}
	}

	private void ShowInGame(String topic,Bundle data)
	{
		String msg = data.getString(INTENT_EXTRA_KEY_MESSAGE);
		String title = data.getString(INTENT_EXTRA_KEY_TITLE);
		String pushType = data.getString(INTENT_EXTRA_KEY_PUSHTYPE);

		JSONObject jdata = new JSONObject();
		
		try
		{
			// A missing extra makes toString throw; the catch logs it and returns, so nothing
			// reaches Unity.
			jdata.put("title", title.toString());
			jdata.put("message", msg.toString());
			jdata.put("push_type", pushType.toString());
		}
		catch(Exception e)
		{
			DebugLog.Print(e.getMessage());
			return;
		}
		
		UnityPlayer.UnitySendMessage("PushAlarmUI", "show", jdata.toString());
	}
}
