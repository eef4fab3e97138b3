/*
 * Tests Unity's platform calls on UnityMonsterActivity: zone and session setup, sign-in, channel
 * linking, the profile and friends, template messages, system intents, dialogs, security tokens,
 * push settings, game logs and permissions. Most tests call start() to clear the static Session
 * and build a fresh activity, then zone() and then signIn() in that order; sign-in before a zone
 * yields no player. Results are read from captured Unity messages through all() and msg(), which
 * match on "object method" and return the payloads. idle() flushes main-looper work wherever a
 * call posts to the UI thread.
 */
package com.zalvovan.monster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.unity3d.player.UnityMessages;
import com.zalvovan.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Unity's calls on UnityMonsterActivity that go through the platform SDK. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    /**
     * Replaced on each start(), so a test can restart the game part-way through.
     */
    private UnityMonsterActivity a;

    /** A (re)started game with no session yet (Session is a static that outlives tests). */
    private void start() {
        // Session keeps a static instance, so clearing it makes each start behave like a new
        // launch. The signed-in player still survives this, as the restart test shows.
        ReflectionHelpers.setStaticField(Session.class, "instance", null);
        a = Robolectric.buildActivity(UnityMonsterActivity.class).setup().get();
        // Recording restarts with every start, so messages from earlier activities cannot reach
        // the assertions.
        UnityMessages.capture();
    }

    private void zone() {
        a.setZone("dev", "dev");
        // The looper is run after setZone so that any work it posts is done before the next call.
        idle();
    }

    /**
     * Returns the player ID the activity reports after sign-in. It is empty when sign-in did
     * nothing, as happens before a zone is set.
     */
    private String signIn() {
        a.sessionSignIn("Obj", "ok", "fail");
        return a.getNmgPlayerID();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Payloads sent to "obj method" in order ("": every "obj method payload"). */
    static List<String> all(String target) {
        // An empty target gives the prefix "UnitySendMessage ", so every message is returned as
        // "object method payload". Otherwise the trailing space stops "Obj ok" from also matching
        // a longer method name.
        String prefix = "UnitySendMessage " + target + (target.isEmpty() ? "" : " ");
        List<String> found = new ArrayList<>();
        for (String line : UnityMessages.sent().split("\n"))
            if (line.startsWith(prefix))
                found.add(line.substring(prefix.length()));
        return found;
    }

    /**
     * Returns the last payload for the target, or null when none was sent, so tests can tell "sent
     * empty" ("") from "not sent".
     */
    static String msg(String target) {
        List<String> found = all(target);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    @Test
    public void setZoneMakesSessionAndTellsTitle() throws Exception {
        start();
        zone();
        // onSetZoneComplete carries an empty payload.
        assertEquals("", msg("TitleMain onSetZoneComplete"));
        assertNotNull(Session.getInstance());
        assertEquals("dev", a.getNmgConfigZone());
        Properties sdk = new Properties();
        // The game code is checked against the sdk.properties resource on the test classpath
        // instead of being written into the test.
        sdk.load(getClass().getResourceAsStream("/com/zalvovan/sdk.properties"));
        assertEquals(sdk.getProperty("gameCode"), a.getNmgConfigGameCode());
    }

    @Test
    public void signInNeedsSessionAndKeepsPlayerAcrossRestartUntilReset() {
        start();
        signIn();
        // Before a zone exists, sign-in and getSkuList send nothing and the player ID stays empty.
        a.getSkuList();
        assertEquals("", UnityMessages.sent());
        assertEquals("", a.getNmgPlayerID());
        zone();
        String player = signIn();
        assertFalse(player.isEmpty());
        // The success callback's payload is the player ID itself.
        assertEquals(player, msg("Obj ok"));
        assertFalse(a.getNmgGameToken().isEmpty());
        // The game restarts with the static session cleared, yet signing in again gives the same
        // player. The player lasts until resetSession, after which a new one is made.
        start();
        zone();
        assertEquals(player, signIn());
        a.resetSession();
        assertEquals("", a.getNmgPlayerID());
        assertNotEquals(player, signIn());
    }

    @Test
    public void connectBindsKakaoThenLogoutAndUnregister() throws Exception {
        start();
        zone();
        String player = signIn();
        a.checkHasTokens();
        // checkHasTokens answers "-1" before any channel is linked. After connecting to channel 1
        // it answers "1", and after logout it answers "-1" again.
        assertEquals("-1", msg("TitleMain onCheckLoginChannel"));
        a.connectToChannel(1);
        JSONObject ok = new JSONObject(msg("PlatformPlugins OnConnectToChannelSuccess"));
        assertEquals(1, ok.getInt("channelCode"));
        assertEquals(player, ok.getString("playerID"));
        assertFalse(a.getNmgChannelID().isEmpty());
        assertEquals(a.getNmgChannelID(), ok.getString("channelID"));
        a.checkHasTokens();
        assertEquals("1", msg("TitleMain onCheckLoginChannel"));
        // Logout answers "YES" and unlinks the channel, as the next check shows.
        a.logout();
        assertEquals("YES", msg("PlatformPlugins onLogoutComplete"));
        a.checkHasTokens();
        assertEquals("-1", msg("TitleMain onCheckLoginChannel"));
        a.connectToChannel(1);
        // Capture restarts so that the "YES" checked next can only come from unregister.
        UnityMessages.capture();
        a.unregister();
        assertEquals("YES", msg("PlatformPlugins onLogoutComplete"));
        // After unregister, no channel ID is left.
        assertEquals("", a.getNmgChannelID());
    }

    @Test
    public void kakaoUserOfAnotherPlayerFailsWithOptionsOtherFailuresWithMessage() throws Exception {
        start();
        zone();
        String first = signIn();
        // The first player binds the Kakao user. After the reset, a second player tries to bind
        // the same user.
        a.connectToChannel(1);
        a.resetSession();
        String second = signIn();
        a.connectToChannel(1);
        JSONObject fail = new JSONObject(msg("PlatformPlugins OnConnectToChannelFail"));
        // The failure lists two options: the player who already owns the user first, then the
        // current player, with different types.
        assertEquals(327682, fail.getInt("errorCode"));
        JSONArray options = fail.getJSONArray("options");
        assertEquals(first, options.getJSONObject(0).getString("playerID"));
        assertEquals("Kakao", options.getJSONObject(0).getString("channel"));
        assertEquals(second, options.getJSONObject(1).getString("playerID"));
        assertNotEquals(options.getJSONObject(0).getInt("type"), options.getJSONObject(1).getInt("type"));
        // Connecting right after a reset, with no player signed in, fails with a message and no
        // options.
        a.resetSession();
        a.connectToChannel(1);
        fail = new JSONObject(msg("PlatformPlugins OnConnectToChannelFail"));
        assertTrue(fail.has("message") && !fail.has("options"));
    }

    /** Also KakaoUtils' conversion: playerID "0" when none, empty fields left out. */
    @Test
    public void localUserSendsProfileThenFriendsSplitByPlayed() throws Exception {
        start();
        zone();
        // The flag picks the receiver: true answers to TitleMain, and false, as below, answers to
        // PlatformPlugins. The profile is sent before the friends list.
        a.localUser(true);
        assertTrue(UnityMessages.sent().indexOf("onLocalUserComplete") < UnityMessages.sent().indexOf("onFriendsComplete"));
        // No player is signed in yet, so the profile's playerID is "0".
        assertEquals("0", new JSONObject(msg("TitleMain onLocalUserComplete")).getString("playerID"));
        JSONObject friends = new JSONObject(msg("TitleMain onFriendsComplete"));
        JSONObject played = friends.getJSONArray("playedList").getJSONObject(0);
        assertEquals(2, friends.getJSONArray("playedList").length());
        assertTrue(played.has("nickname") && played.has("profileImageUrl") && played.has("hashedUserKey"));
        assertNotEquals("0", played.getString("playerID"));
        // Friends who have not played get playerID "0" and no image URL or hashed key, because
        // empty fields are left out.
        JSONArray unplayed = friends.getJSONArray("unplayedList");
        assertEquals(1, unplayed.length());
        assertEquals("0", unplayed.getJSONObject(0).getString("playerID"));
        assertFalse(unplayed.getJSONObject(0).has("profileImageUrl") || unplayed.getJSONObject(0).has("hashedUserKey"));
        String player = signIn();
        a.connectToChannel(1);
        a.localUser(false);
        // After sign-in and linking, the profile carries the real player ID.
        assertEquals(player, new JSONObject(msg("PlatformPlugins onLocalUserComplete")).getString("playerID"));
        assertNotNull(msg("PlatformPlugins onFriendsComplete"));
    }

    @Test
    public void templateMessageToPlayedUnplayedBlockedAndUnknownFriend() {
        start();
        for (String kakaoID : new String[] {"88100002", "88100004", "88100003", "nobody"})
            a.sendTemplateMessage(kakaoID, "full", "short", 7);
        // Four sends produce only three onSendKakaoMessage answers: two successes with empty
        // payloads and one "failed".
        assertEquals(List.of("", "", "failed"), all("PlatformPlugins onSendKakaoMessage"));
    }

    @Test
    public void systemCalls() {
        start();
        a.openWeb("https://example.com/news");
        idle();
        // openWeb starts a view intent carrying the URL it was given.
        assertEquals("https://example.com/news", shadowOf(a).getNextStartedActivity().getDataString());
        String web = "https://example.com/game";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web URL and makes the shadow application check for handlers,
        // so only intents that something can handle will start. The market URI has no handler, so
        // openMarket falls back to the web URL.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(a.getApplication()).checkActivities(true);
        a.openMarket("market://details?id=com.ralnomex.monster", web);
        idle();
        assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
        a.copyToClipboard("code-123");
        idle();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.keepScreenOn(true);
        idle();
        // Each keepScreenOn call sets or clears FLAG_KEEP_SCREEN_ON on the window once the looper
        // runs.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        a.keepScreenOn(false);
        idle();
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ViewGroup content = a.findViewById(android.R.id.content);
        // The indicator is counted as one extra child of the content view, added when shown and
        // removed when hidden.
        int views = content.getChildCount();
        a.showActivityIndicator(true);
        idle();
        assertEquals(views + 1, content.getChildCount());
        a.showActivityIndicator(false);
        idle();
        assertEquals(views, content.getChildCount());
        a.quit();
        idle();
        assertTrue(a.isFinishing());
    }

    /**
     * Runs the looper so the dialog exists, requires the latest alert dialog to be showing, clicks
     * the given button, and runs the looper again so the button's callback is delivered.
     */
    private static void press(int button) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void uiViewsSendTheirCallbacksAndExitGoesHome() {
        start();
        a.showTermsOfServiceView("Obj", "closed", "failed");
        press(DialogInterface.BUTTON_POSITIVE);
        a.showWebview();
        press(DialogInterface.BUTTON_POSITIVE);
        a.showNoticeAt(2);
        press(DialogInterface.BUTTON_POSITIVE);
        a.showCoupon();
        // The coupon and giveaway dialogs are closed with the neutral button; the others use the
        // positive button.
        press(DialogInterface.BUTTON_NEUTRAL);
        a.showGiveaway(9001);
        press(DialogInterface.BUTTON_NEUTRAL);
        a.showCustomerSupport(1);
        press(DialogInterface.BUTTON_POSITIVE);
        // A second giveaway opens no new dialog, so the count of shown dialogs must stay the same.
        int shown = ShadowDialog.getShownDialogs().size();
        a.showGiveaway(4242);
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // all("") lists every message since start in order; the trailing space on each entry shows
        // that every payload is empty.
        assertEquals(List.of("Obj closed ", "TitleMain onCloseWebview ", "PlatformPlugins onCloseNotice ",
                "PlatformPlugins onReceivedReward ", "PlatformPlugins onReceivedReward ",
                "PlatformPlugins onClosedGiveaway "), all(""));
        a.showExit();
        press(DialogInterface.BUTTON_POSITIVE);
        // The exit dialog's positive button starts the home screen and finishes the game.
        assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void certValueFollowsTokenAndDetectionReachesListener() {
        start();
        zone();
        signIn();
        a.setSecurityToken("t1");
        String first = a.getCertValue();
        a.setSecurityToken("t2");
        String second = a.getCertValue();
        a.releaseSecurityToken();
        String released = a.getCertValue();
        a.setSecurityToken("t1");
        assertFalse(first.isEmpty());
        // Setting token t1 again gives its first value back. Different tokens, and the released
        // state, each give a different value.
        assertEquals(first, a.getCertValue());
        assertNotEquals(first, second);
        assertNotEquals(first, released);
        assertNotEquals(second, released);
        ShadowLog.clear();
        a.detectAppFalsification();
        // Detection is checked only through the "UnityNative" log line that the listener writes.
        assertTrue(ShadowLog.getLogsForTag("UnityNative").stream().anyMatch(l -> l.msg.contains("Detected hack. code:")));
    }

    @Test
    public void pushSettingsAnswerWhatWasSet() {
        start();
        a.setAllowPushNotification(true, false, true);
        assertEquals("", msg("PlatformPlugins OnSetAllowPushNotification"));
        a.getAllowPushNotification();
        // The three flags are reported in the order notice, game, nightnotice, each as a string.
        assertEquals("{\"notice\":\"true\",\"game\":\"false\",\"nightnotice\":\"true\"}", msg("PlatformPlugins OnGetAllowPushNotification"));
        a.setAllowPushNotification(false, true, false);
        a.getAllowPushNotification();
        assertEquals("{\"notice\":\"false\",\"game\":\"true\",\"nightnotice\":\"false\"}", msg("PlatformPlugins OnGetAllowPushNotification"));
    }

    @Test
    public void gameLogWrittenWithNestedTagsBadJsonOnlyLogged() {
        start();
        ShadowLog.clear();
        a.sendGameLog(1, 2, 3, "{\"a\":1,\"b\":{\"c\":[1,{\"d\":\"e\"}]}}");
        a.sendGameLog(1, 2, 3, "not json");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameLog");
        // Invalid JSON writes no GameLog entry at all, only a JSONException on the UnityNative
        // tag.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("category=1 section=2 count=3"));
        // Nested objects and arrays appear in map and list form, so {"c":[1,{"d":"e"}]} is logged
        // as {c=[1, {d=e}]}.
        assertTrue(logs.get(0).msg, logs.get(0).msg.contains("a=1") && logs.get(0).msg.contains("b={c=[1, {d=e}]}"));
        assertTrue(ShadowLog.getLogsForTag("UnityNative").stream().anyMatch(l -> l.msg.contains("JSONException")));
    }

    @Test
    public void permissionsAskedOnlyWhenNotGrantedAndResultReachesListener() {
        start();
        shadowOf(a.getApplication()).grantPermissions("android.permission.CAMERA");
        a.requestPermissionUndefined(new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, "Perm");
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // CAMERA is granted beforehand, so only RECORD_AUDIO is requested.
        assertArrayEquals(new String[] {"android.permission.RECORD_AUDIO"}, request.requestedPermissions);
        // A denied result (-1) is passed back. The listener "Perm" receives an array with one
        // entry per requested permission.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertEquals(List.of("[{\"permission\":\"android.permission.RECORD_AUDIO\",\"result\":-1}]"), all("Perm OnRequestPermissionsResult"));
    }
}
