/*
 * Covers start-up. SplashActivity plays a video the first time, then opens UnityMonsterActivity; a
 * later launch skips the video. The tests also cover the game activity's view setup, running flag,
 * battery level, hotfix flag and store type, and the player view of UnityPlayerActivity.
 * SplashActivity.isAlreadyShown is static, so it is reset before the splash test.
 * UnityMonsterActivity.isRunning follows resume and pause.
 */
package com.zalvovan.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Launches the splash through the app's launcher intent. With playsVideo, it takes the
     * SplashView as the first child of the layout, checks the raw video it plays and that it fills
     * the width, then ends playback by calling its completion listener. In both cases 100 ms of
     * main-looper time pass, after which the splash must be finishing, and the intent it started
     * is returned.
     */
    private static Intent launchSplash(Context context, boolean playsVideo) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        if (playsVideo) {
            ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
            SplashView video = (SplashView) layout.getChildAt(0);
            assertEquals("android.resource://com.ralnomex.monster/raw/splash1", shadowOf(video).getVideoURIString());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);
            shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
        // Advancing the clock lets delayed work posted by the splash run; a plain idle would run
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void launcherPlaysSplashThenOpensGameAndSecondLaunchGoesStraightOn() {
        Context context = RuntimeEnvironment.getApplication();
        // The splash1 raw resource must exist for the video URI checked in launchSplash.
        assertNotEquals(0, context.getResources().getIdentifier("splash1", "raw", context.getPackageName()));
        // This static flag survives other tests, so it is cleared to make this launch the first
        // one.
        ReflectionHelpers.setStaticField(SplashActivity.class, "isAlreadyShown", false);

        Intent game = launchSplash(context, true);
        assertEquals(UnityMonsterActivity.class.getName(), game.getComponent().getClassName());
        // The second launch plays no video but still opens the game.
        assertEquals(UnityMonsterActivity.class.getName(), launchSplash(context, false).getComponent().getClassName());
        Robolectric.buildActivity(UnityMonsterActivity.class, game).setup();
        assertTrue(UnityMonsterActivity.isRunning());
    }

    @Test
    public void gameActivityLife() {
        ActivityController<UnityMonsterActivity> controller = Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        UnityMonsterActivity activity = controller.get();
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(content instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
        // The manifest carries no hotfix meta-data here, so isHotfix gives 0.
        assertEquals(0, activity.isHotfix());
        assertEquals("1.0", activity.getBundleVersion());
        assertTrue(UnityMonsterActivity.isRunning());

        // Before any battery broadcast, the scale reads 1.0.
        assertEquals(1.0f, activity.getBatteryScale(), 0f);
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Level 45 out of scale 100 gives 0.45.
        assertEquals(0.45f, activity.getBatteryScale(), 0.0001f);

        activity.startTitle();
        controller.pause();
        assertFalse(UnityMonsterActivity.isRunning());
        controller.resume();
        assertTrue(UnityMonsterActivity.isRunning());
        controller.pause().stop().destroy();
        assertFalse(UnityMonsterActivity.isRunning());
        // Unlike the billing tests, this activity never had setZone called, and its store type is
        // empty.
        assertEquals("", activity.getStoreType());
    }

    @Test
    public void hotfixFollowsManifestMetaData() {
        Context context = RuntimeEnvironment.getApplication();
        // Puts the hotfix meta-data key into the package's application info before the activity is
        // built, which turns isHotfix to 1.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putBoolean("com.monster.config.hotfix", true);
        assertEquals(1, Robolectric.buildActivity(UnityMonsterActivity.class).setup().get().isHotfix());
    }

    @Test
    public void unityPlayerActivityShowsThePlayer() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
