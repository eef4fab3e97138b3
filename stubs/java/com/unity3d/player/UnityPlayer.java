package com.unity3d.player;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer). It renders
 * nothing: it is the activity's content, and UnitySendMessage prints each message that would reach
 * the game as one line on standard output.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    private final Activity activity;

    public UnityPlayer(Activity activity) {
        super(activity);
        this.activity = activity;
        currentActivity = activity;
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }

    /** The application's meta-data, or an empty Bundle. */
    public Bundle getSettings() {
        try {
            Bundle metaData = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public void quit() {
        activity.finish();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }
}
