package com.zalvovan;

/**
 * Stand-in for the platform SDK's push settings (com.zalvovan.Push), which the push server keeps:
 * here they are kept in memory and answered as set (all ON until set).
 */
public class Push {
    public enum AllowPushNotification { ON, OFF }

    private static AllowPushNotification notice = AllowPushNotification.ON;
    private static AllowPushNotification game = AllowPushNotification.ON;
    private static AllowPushNotification night = AllowPushNotification.ON;

    public static void setAllowPushNotification(AllowPushNotification noticeValue,
                                                AllowPushNotification gameValue,
                                                AllowPushNotification nightValue,
                                                SetAllowPushNotificationListener listener) {
        notice = noticeValue;
        game = gameValue;
        night = nightValue;
        listener.onResult(Result.ok());
    }

    public static void getAllowPushNotification(GetAllowPushNotificationListener listener) {
        listener.onResult(Result.ok(), notice, game, night);
    }

    public interface SetAllowPushNotificationListener {
        void onResult(Result result);
    }

    public interface GetAllowPushNotificationListener {
        void onResult(Result result, AllowPushNotification notice, AllowPushNotification game,
                      AllowPushNotification night);
    }
}
