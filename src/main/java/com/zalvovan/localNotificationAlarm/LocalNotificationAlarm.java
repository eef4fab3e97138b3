/*
 * Schedules, cancels and checks one-shot local alarms keyed by an integer id. Every alarm intent
 * targets AlarmReceiver with the same action string. regist, unregist and isRegisted build
 * identical intents and use the id as the PendingIntent request code, so they all resolve to the
 * same PendingIntent for a given id. Extras are not part of that match. When an alarm fires,
 * notify either passes the data to the Unity scene as JSON while UnityMonsterActivity is running,
 * or otherwise posts a system notification, shows a toast and raises the icon badge count.
 */
package com.zalvovan.localNotificationAlarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.zalvovan.iconBadgeCountUpdate.IconBadgeCountUpdate;
import com.zalvovan.monster.DebugLog;
import com.zalvovan.monster.UnityMonsterActivity;
import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONObject;

public class LocalNotificationAlarm {
    public static final String INTENT_EXTRA_KEY_PUSHTYPE = "pushtype";
    public static final String INTENT_EXTRA_KEY_MESSAGE = "message";
    public static final String INTENT_EXTRA_KEY_TITLE = "title";
    public static final String INTENT_EXTRA_KEY_ID = "id";

	/**
	 * Push categories stored in the alarm intent as their numeric string. For example, Parse(2)
	 * gives GuildBattle, Parse("3") gives LuckyBag, and any unmatched value such as 7 gives None,
	 * whose string form is "-1".
	 */
	public static enum Type
	{
		None(-1), DailyBox(0), Expedition(1), GuildBattle(2), LuckyBag(3);

		private int value;
		Type (int value){
			this.value = value;
		}

		public int toInteger()
		{
			return value;
		}

		@Override
		public String toString()
		{
			// Returns the number, not the constant name, which is what Parse(String) compares
			// against.
			return String.valueOf(value);
		}

		public static Type Parse(int value)
		{
			for(Type item : Type.values())
			{
				if( item.value == value ) return item;
			}
			return Type.None;
		}

		public static Type Parse(String value)
		{
			for(Type item : Type.values())
			{
				if( item.toString().equals(value) ) return item;
			}
			return Type.None;
		}
	}

    //지정한 시간 이후에 설정한 id로 알람을 등록한다.
    public static void regist( Context paContext, int paId, int paPushType, String paTitle, String paMessage, long paDelayTime ) {
        // 지정한 시간 이후에 실행할 인텐트 생성 ( 여기서는 타이머 리시버 직접 실행되게 함 )
        Intent lvIntent = new Intent( paContext, AlarmReceiver.class );
        // The fixed action is part of PendingIntent matching, so unregist and isRegisted must set
        // the same one to find this alarm.
        lvIntent.setAction( LocalNotificationAlarm.class.getName().trim() );

        // 실행할 때 사용할 데이터 설정
        lvIntent.putExtra( INTENT_EXTRA_KEY_ID, paId );
        lvIntent.putExtra( INTENT_EXTRA_KEY_TITLE, paTitle );
        lvIntent.putExtra( INTENT_EXTRA_KEY_MESSAGE, paMessage );
        // Stored as a numeric string, and any unknown type number is stored as "-1".
        lvIntent.putExtra( INTENT_EXTRA_KEY_PUSHTYPE, Type.Parse(paPushType).toString() );

        //현재 시간으로 부터 지연 시간 이후에 실행될 알람 등록
        PendingIntent lvSender = PendingIntent.getBroadcast( paContext, paId, lvIntent, PendingIntent.FLAG_UPDATE_CURRENT );
        // FLAG_UPDATE_CURRENT above makes a repeat regist with the same id overwrite the stored
        // extras, and set with an equal PendingIntent replaces the earlier alarm.
        AlarmManager lvAlarm = (AlarmManager)paContext.getSystemService( Context.ALARM_SERVICE );
        // The delay is in seconds on the elapsed-since-boot clock, e.g. a delay of 60 fires at
        // elapsedRealtime() + 60000 ms, and ELAPSED_REALTIME does not wake a sleeping device.
        lvAlarm.set( AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + ( 1000 * paDelayTime ), lvSender );
    }

    //등록 되있는 id 알람을 삭제.
    public static void unregist( Context paContext, int paId ) {
        Intent lvIntent = new Intent( paContext, AlarmReceiver.class );
        lvIntent.setAction( LocalNotificationAlarm.class.getName().trim() );

        // Flags 0 returns the existing PendingIntent for this id or creates one, and either way it
        // is cancelled below.
        PendingIntent lvSender = PendingIntent.getBroadcast( paContext, paId, lvIntent, 0 );
        AlarmManager lvAlarm = (AlarmManager)paContext.getSystemService( Context.ALARM_SERVICE );
        lvAlarm.cancel( lvSender );
        // Cancelling the PendingIntent itself is what makes a later isRegisted call return false.
        lvSender.cancel();
    }

    //AlarmReceiver 등록 한 id 알람이 등록 되었는지 확인하는 함수.
    public static boolean isRegisted( Context paContext, int paId ) {
        Intent lvIntent = new Intent( paContext, AlarmReceiver.class );
        lvIntent.setAction( LocalNotificationAlarm.class.getName().trim() );
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this checks for
        // the PendingIntent rather than querying AlarmManager.
        PendingIntent lvSender = PendingIntent.getBroadcast( paContext, paId, lvIntent, PendingIntent.FLAG_NO_CREATE );
        return lvSender != null;
    }

    //등록한 AlarmReceiver에서 호출하는 함수.
    public static void notify(Context paContext, Intent paIntent) {
        // Chooses the in-game path or the system notification based on whether the Unity activity
        // reports itself running.
        if( UnityMonsterActivity.isRunning() ) {
            showInGame(paContext, paIntent);
        } else {
            showPushMessage(paContext, paIntent);
        }
    }

    private static void showInGame(Context paContext, Intent paIntent) {
        // Each extra is URL-decoded, so "+" becomes a space and %XX sequences become characters,
        // and a missing extra becomes "".
        String lvMessage = paIntent.hasExtra( INTENT_EXTRA_KEY_MESSAGE )?URLDecoder.decode(paIntent.getStringExtra( INTENT_EXTRA_KEY_MESSAGE )):"";
        String lvTitle = paIntent.hasExtra( INTENT_EXTRA_KEY_TITLE )?URLDecoder.decode(paIntent.getStringExtra( INTENT_EXTRA_KEY_TITLE )):"";
        String lvPushType = paIntent.hasExtra(INTENT_EXTRA_KEY_PUSHTYPE)?URLDecoder.decode(paIntent.getStringExtra(INTENT_EXTRA_KEY_PUSHTYPE)):"";
        JSONObject lvJson = new JSONObject();

        try {
            lvJson.put("title", lvTitle);
            lvJson.put("message", lvMessage);
            lvJson.put("push_type", lvPushType);
        } catch (Exception e) {
            // If building the JSON fails, the failure is logged and nothing is sent to Unity.
            DebugLog.Print( e.getMessage() );
            return;
        }

        // Calls the "show" method on the Unity object "PushAlarmUI" with JSON such as
        // {"title":"…","message":"…","push_type":"1"}.
        UnityPlayer.UnitySendMessage("PushAlarmUI", "show", lvJson.toString());
    }

    private static void showPushMessage(Context paContext, Intent paIntent) {
        // The alarm id becomes the notification id, so a later alarm with the same id replaces the
        // shown notification, and a time-seeded random id is used only when the extra is missing.
        int lvId = paIntent.getIntExtra( INTENT_EXTRA_KEY_ID, new Random(System.currentTimeMillis()).nextInt() );
        String lvTitle = paIntent.getStringExtra( INTENT_EXTRA_KEY_TITLE );
        String lvMessage = paIntent.getStringExtra( INTENT_EXTRA_KEY_MESSAGE );

        Intent lvNotificationIntent = new Intent( paContext, UnityMonsterActivity.class );
        // Tapping the notification opens UnityMonsterActivity.
        PendingIntent lvIntent = PendingIntent.getActivity( paContext, 0, lvNotificationIntent, 0 );

        // Icons are looked up by resource name at runtime, so the app must ship drawables named
        // app_icon and push_icon.
        int lvAppIconResourceId = paContext.getResources().getIdentifier( "app_icon", "drawable", paContext.getPackageName() );
        int lvPushIconResourceId = paContext.getResources().getIdentifier( "push_icon", "drawable", paContext.getPackageName() );

        NotificationCompat.Builder lvBuilder = new NotificationCompat.Builder(paContext.getApplicationContext());
        lvBuilder.setContentTitle( lvTitle );
        lvBuilder.setContentText( lvMessage );
        lvBuilder.setSmallIcon( lvPushIconResourceId );
        // The cast requires app_icon to be a bitmap drawable.
        lvBuilder.setLargeIcon( ((BitmapDrawable)paContext.getResources().getDrawable( lvAppIconResourceId )).getBitmap() );
        lvBuilder.setContentIntent( lvIntent );

        Notification lvNotification = lvBuilder.build();

        NotificationManager lvNotificationManager = (NotificationManager)paContext.getSystemService( Context.NOTIFICATION_SERVICE );

        // The notification is removed when tapped and uses the default vibration and sound.
        lvNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        lvNotification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
        lvNotificationManager.notify( lvId, lvNotification );

        Toast.makeText(paContext, lvMessage, Toast.LENGTH_LONG).show();

        // The badge count goes up once for each notification posted this way.
        IconBadgeCountUpdate.IncreaseIconBadgeCount( paContext );
    }
}
