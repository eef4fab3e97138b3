/*
 * Receives push messages through a GCM intent service subclass. After the base class handles each
 * message, it acts only on pushes that the base class flags as in-game. If the Unity game activity
 * is running, it sends them to Unity as JSON; otherwise it posts a system notification and a
 * toast. Registration keeps the latest id in a public static field.
 */
package com.zalvovan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zalvovan.monster.UnityMonsterActivity;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;

import net.zalvovan.m.push.gcm.GCMIntentService;

import org.json.JSONObject;

public class CustomGCMIntentService extends GCMIntentService {
	private static final String INTENT_EXTRA_KEY_PUSHTYPE	= "pushtype";
	private static final String INTENT_EXTRA_KEY_MESSAGE	= "alert";
	private static final String INTENT_EXTRA_KEY_TITLE		= "title";
	
    /**
     * Empty until onRegistered runs; each later registration overwrites it.
     */
    public static String registrationID = "";

    @Override
	public void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		
		// Messages not flagged by isInGamePush get no handling here beyond the base class.
		if(super.isInGamePush(intent) == true)
		{
			boolean isInGame = UnityMonsterActivity.isRunning();
			
			if(isInGame == true)
			{
				ShowInGame(context, intent);
			}
			else
			{
				ShowPushMessage(context, intent);
			}
		}
	}
	
    @Override
    protected void onRegistered(Context context, String registrationId) 
	{
    	super.onRegistered(context, registrationId);
    	
		registrationID = registrationId;
    	
    	Log.Print(">>>>> registrationID : " + registrationId);
    }
    
    /**
     * Sends a JSON string with the keys title, message and push_type to the show method of the
     * Unity object PushAlarmUI.
     */
    private void ShowInGame(Context context, Intent intent)
    {
    	String push_message = "";
    	String push_title = "";
    	String push_type = "";
    	
    	if(intent.hasExtra(INTENT_EXTRA_KEY_MESSAGE) == true)
    	{
    		// URLDecoder turns '+' into a space and %XX sequences into characters, so
    		// "Hi%21+there" becomes "Hi! there".
    		push_message = URLDecoder.decode(intent.getStringExtra(INTENT_EXTRA_KEY_MESSAGE));
    	}
    	
    	if(intent.hasExtra(INTENT_EXTRA_KEY_TITLE) == true)
    	{
    		push_title = URLDecoder.decode(intent.getStringExtra(INTENT_EXTRA_KEY_TITLE));
    	}
    	
    	if(intent.hasExtra(INTENT_EXTRA_KEY_PUSHTYPE) == true)
    	{
    		push_type = URLDecoder.decode(intent.getStringExtra(INTENT_EXTRA_KEY_PUSHTYPE));
    	}

    	JSONObject json = new JSONObject();
    	
		try {
			json.put("title", push_title);
			json.put("message", push_message);
			json.put("push_type", push_type);
		} catch (Exception e) {
			Log.Print(e.getMessage());
			// If building the JSON fails, nothing is sent to Unity.
			return;
		}
		
		UnityPlayer.UnitySendMessage("PushAlarmUI", "show", json.toString());
    }
    
    private void ShowPushMessage(Context context, Intent intent)
    {
		// As in ShowInGame, a missing extra is shown as an empty string.
		String push_title = intent.hasExtra(INTENT_EXTRA_KEY_TITLE) ? URLDecoder.decode(intent.getStringExtra(INTENT_EXTRA_KEY_TITLE)) : "";
		String push_message = intent.hasExtra(INTENT_EXTRA_KEY_MESSAGE) ? URLDecoder.decode(intent.getStringExtra(INTENT_EXTRA_KEY_MESSAGE)) : "";
		
		Intent newIntent = new Intent(context, UnityMonsterActivity.class);
		// Tapping the notification opens UnityMonsterActivity.
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, newIntent, 0);
        
    	// Looks up the drawable named app_icon by name in the app's own package at runtime.
    	int app_icon = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName() );
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext());
        builder.setContentTitle(push_title);
        builder.setContentText(push_message);
        builder.setSmallIcon(app_icon);
        // The icon must be a BitmapDrawable, or this cast throws ClassCastException.
        builder.setLargeIcon(((BitmapDrawable)context.getResources().getDrawable(app_icon)).getBitmap());
        builder.setContentIntent(pIntent);
        Notification noti = builder.build();
        
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification once the user taps it.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE; 
        // The fixed id 1 makes each new notification replace the previous one from this service.
        nm.notify(1, noti);
    	
        Toast  toast = Toast.makeText( context, push_message, Toast.LENGTH_LONG );          
		toast.show();
    }
}
