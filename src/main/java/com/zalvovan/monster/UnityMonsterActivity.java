/*
 * Hosts the Unity player and bridges it to Android and the platform SDK: Unity calls the public
 * methods, and results go back as UnityPlayer.UnitySendMessage calls to named game objects, mostly
 * "PlatformPlugins", "TitleMain" or names the caller passes in. Lifecycle events are forwarded to
 * the Session singleton and the NmssSa security module, while a delayed Runnable on _handler keeps
 * re-applying immersive fullscreen flags. Many bridge methods post their work to _handler so it
 * runs on the main thread. setZone has to run first, because it creates the session and the
 * billing store; session-based calls only log and return while Session.getInstance() is null.
 * Shared state includes the battery fraction from a receiver that is live between onResume and
 * onPause, the security token, the loading overlay and the name of the pending permission
 * listener.
 */
package com.zalvovan.monster;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalvovan.Kakao;
import com.zalvovan.Log;
import com.zalvovan.Push;
import com.zalvovan.Result;
import com.zalvovan.Session;
import com.zalvovan.UIView;
import com.zalvovan.iconBadgeCountUpdate.IconBadgeCountUpdate;
import com.zalvovan.localNotificationAlarm.LocalNotificationAlarm;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.Exit;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;
import com.zalvovan.uiview.v2.Promotion;
import com.zalvovan.util.Utils;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nmss.app.NmssSa;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerNativeActivity, whose mUnityPlayer field is created in onCreate and shut down
 * in quit; every public method here is an entry point for the Unity side.
 */
public class UnityMonsterActivity extends UnityPlayerNativeActivity
{

    // 메인
    public static UnityMonsterActivity thisActivity = null;

    // 배터리 정보
    private BroadcastReceiver BatteryInfo = new BroadcastReceiver() {
        // Battery broadcasts carry "level" and "scale" extras, and their ratio gives a fraction:
        // level 45 with scale 100 gives 0.45. A missing or zero scale stores 0 instead of the
        // Infinity or NaN a float division by zero would produce.
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra("level", 0);
            int scale = intent.getIntExtra("scale", 0);
            if (scale > 0)
                _batteryScale = (float) level / scale;
            else
                _batteryScale = 0.0f;
        }
    };
    /**
     * Decor-view flags last read by the visibility listener. hideNavigation skips setting flags
     * while this already holds HIDE_NAVIGATION. It starts at 0, so the call in onCreate applies
     * the flags on KitKat and later.
     */
    private int _lastSystemUiVis;

    /**
     * Set true in onCreate and onResume, and false in onPause, onStop and onDestroy. Being static,
     * it can be read through isRunning without an instance.
     */
    private static boolean _isRunning = false;
    public static boolean isRunning(){
        return _isRunning;
    }

    //Permission Request
    private static final int _permissionRequestCode = 1001;
    /**
     * Unity object that gets the next permission result. requestPermissionUndefined sets it, and
     * it is cleared after one delivery; empty means nobody is waiting, so results are dropped.
     */
    private static String _permissionRequestListener = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set first, so code that runs during creation can already reach this instance through the
        // static field.
        thisActivity = this;

        // Initialize ZalvovanSecurity
        initZalvovanSecurity();

        // Window features must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        try
        {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if(metaData != null)
            {
                // Bundle.getBoolean returns false for a missing key, so a manifest without this
                // meta-data leaves hotfix off.
                _isHotfix = metaData.getBoolean("com.monster.config.hotfix");
            }
        }
        catch(PackageManager.NameNotFoundException e)
        {
            // Only logged; _isHotfix keeps its false initial value.
            e.printStackTrace();
        }

        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // RGB_565 is a 16-bit pixel format without alpha.
        getWindow().setFormat(PixelFormat.RGB_565);


        mUnityPlayer = new UnityPlayer(this);
        // The flag is read from the player's settings and defaults to true when "hide_status_bar"
        // is absent, so the status bar is hidden unless the setting turns it off.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true)) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // _lastSystemUiVis is still 0 here, so on KitKat and later the immersive flags are applied
        // at once.
        hideNavigation();

        // 네비게이션바 숨기기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Re-hides the navigation bar once the system shows it again, that is when neither the
            // decor's current state nor the reported visibility carries HIDE_NAVIGATION. The
            // re-hide goes through the 1 s delay in hideNavigationDelayed.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Stored so that hideNavigation can tell that hiding is already in
                            // effect and skip resetting the flags.
                            _lastSystemUiVis = getWindow().getDecorView().getSystemUiVisibility();
                            if ((_lastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0
                                    && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                // 다시 숨긴다.
                                hideNavigationDelayed();
                            }
                        }
                    });
            // Any focus change on the decor view, gained or lost, schedules a re-hide one second
            // later.
            getWindow().getDecorView().setOnFocusChangeListener(
                    new View.OnFocusChangeListener(){
                        @Override
                        public void onFocusChange(View view, boolean onFocus){
                            hideNavigationDelayed();

                        }
                    });
        }

        setContentView(mUnityPlayer);
        // Focus goes to the Unity view so that it receives key input.
        mUnityPlayer.requestFocus();

        // isRunning
        _isRunning = true;
    }

    @Override
    protected void onDestroy() {
        // The session is told first; the activity's own state is then cleared before the framework
        // teardown in super.onDestroy.
        Session session = Session.getInstance();
        if (session != null)
            session.onDestroy();
        _isRunning = false;
        // After this, getStoreType returns "" because it checks _billing for null.
        _billing = null;

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Session session = Session.getInstance();
        if (session != null)
            session.onPause();
        _isRunning = false;

        // Pairs with the registration in onResume, so battery updates arrive only while the
        // activity is in the foreground; _batteryScale keeps its last value while paused.
        unregisterReceiver(BatteryInfo);

        NmssSa.getInstObj().onPause();

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The session, the security module and the battery receiver are resumed before
        // super.onResume.
        Session session = Session.getInstance();
        if (session != null)
            session.onResume();
        _isRunning = true;

        NmssSa.getInstObj().onResume();

        // The broadcast is sent only when isRecentFrep finds that package installed at version
        // code 24 or above.
        if (isRecentFrep()) {
            Intent guard = new Intent("com.x0.strai.frep.action.PROTECTCLASS");
            sendBroadcast(guard);
        }

        // 배터리 정보 얻기 Broadcast 등록
        registerReceiver(BatteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The app icon badge is cleared on every resume.
        updateBadgeCount(0);

        super.onResume();
    }

    @Override
    protected void onStop() {
        Session session = Session.getInstance();
        if (session != null)
            session.onStop();
        _isRunning = false;

        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The session sees the new configuration before the framework handles it.
        Session session = Session.getInstance();
        if (session != null)
            session.onConfigurationChanged(newConfig);

        super.onConfigurationChanged(newConfig);
    }

    // Hide Navigation Bar.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining focus schedules a re-hide, and losing it cancels any pending one, so no flags
        // are set while another window holds focus.
        if(hasFocus) {
            hideNavigationDelayed();
        } else {
            removeNavigationHandler();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys only schedule a re-hide; the event still goes to super, so normal volume
        // handling goes on.
        if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
            hideNavigationDelayed();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the session before the default handling.
        Session session = Session.getInstance();
        if (session != null)
            session.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Session session = Session.getInstance();
        if (session != null)
            session.onNewIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super and the session both see every result; only request code 1001, the one
        // requestPermissionUndefined uses, is turned into a Unity message.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Session session = Session.getInstance();
        if (session != null)
            session.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(_permissionRequestCode == requestCode){
            if( !_permissionRequestListener.isEmpty()){
                // Builds one entry per permission, for example
                // [{"permission":"android.permission.CAMERA","result":0}], where 0 is
                // PERMISSION_GRANTED and -1 is PERMISSION_DENIED. Empty arrays produce "[]".
                JSONArray jsonArray = new JSONArray();
                for (int i = 0 ; i < permissions.length ; i++) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("permission", permissions[i]);
                        jsonObject.put("result", grantResults[i]);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        // A failed entry is skipped, and the other permissions are still reported.
                        e.printStackTrace();
                    }
                }

                UnityPlayer.UnitySendMessage(_permissionRequestListener, "OnRequestPermissionsResult", jsonArray.toString());
                // Cleared so the listener gets exactly one reply per request.
                _permissionRequestListener = "";
            }
        }
    }

    /**
     * Called from onCreate before super.onCreate. The detection callback only logs the code; the
     * module is started later with a player ID through runNmssSa.
     */
    private void initZalvovanSecurity() {
        NmssSa.getInstObj().init(this, new NmssSa.DetectListener() {
            @Override
            public void onDetected(int code, String extraInfo) {
                // The detection callback listener.
                // code is detected number.
                // extraInfo is a string info to address
                // the detection, so you can ignore it.
                DebugLog.Print("Detected hack. code:" + code);
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // Handler: Send callback to ui-thread.
    // --------------------------------------------------------------------------------------------
    private Handler _handler = new Handler();

    /**
     * Starts at 1.0, so getBatteryScale reports a full battery until the first broadcast arrives.
     */
    private float _batteryScale = 1.0f;
    /**
     * Created with the activity, given a zone and a store in setZone, and set to null in
     * onDestroy.
     */
    private Billing _billing = new Billing();

    /**
     * Set true by runNmssSa and reset to false by startTitle.
     */
    private boolean _isNmssSaRun = false;
    /**
     * A copy of the connect options from a failed channel connection with one of the two result
     * codes checked in connectToChannel; the copy outlives the callback.
     */
    private List<Session.ChannelConnectOption> _channelConnectOptions = null;
    /**
     * Filled in onCreate from manifest meta-data and read by isHotfix.
     */
    private boolean _isHotfix = false;

    /**
     * Does nothing when a session already exists, so repeated setZone calls create only one. A
     * failure is only logged, and the session-based calls then return early.
     */
    private void createSession() {
        Session session = Session.getInstance();
        if (session != null)
            return;

        if (!Session.createSession(this)) {
            DebugLog.Print("Failed to create session.");
        }
    }

    /**
     * Asks Billing for the "googleplay" store; the outcome is only logged.
     */
    private void createIAP() {
        if (_billing.createIAP("googleplay", this)) {
            DebugLog.Print("Success to create IAP.");
        } else {
            DebugLog.Print("Failed to create IAP.");
        }
    }

    /**
     * Returns true only when the package is installed with versionCode of at least 24. An absent
     * package throws NameNotFoundException, which leaves the result false.
     */
    private boolean isRecentFrep() {
        boolean isRecent = false;
        PackageManager pm = getPackageManager();
        int minVer = 24;
        try {
            PackageInfo packageInfo = pm.getPackageInfo("com.x0.strai.frep", PackageManager.GET_META_DATA);
            int versionCode = packageInfo.versionCode;
            isRecent = versionCode >= minVer;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return isRecent;
    }

    /**
     * Called after a successful sign-in or channel connection, with the session's player ID.
     */
    private void runNmssSa(String playerID) {
        DebugLog.Print("Run ZalvovanS Security.");

        _isNmssSaRun = true;
        NmssSa.getInstObj().run(playerID);
    }

    /**
     * LAYOUT_ flags let content extend under the bars, and IMMERSIVE_STICKY lets a swipe show them
     * briefly before they hide again. Below KitKat, or while HIDE_NAVIGATION is already recorded,
     * nothing is changed.
     */
    private void hideNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (_lastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            // We only want to hide the navigation bar on API 19+.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * A single shared instance, so removeCallbacks can find and cancel a pending hide.
     */
    private Runnable _NavHider = new Runnable() {
        @Override
        public void run() {
            hideNavigation();
        }
    };

    /**
     * Removing the callback before posting keeps at most one hide pending, and each new trigger
     * pushes it back: triggers at 0 ms and 600 ms give a single hide at 1600 ms.
     */
    private void hideNavigationDelayed() {
        // 약간 시간을 뒀다가 숨긴다.
        if (_handler != null) {
            _handler.removeCallbacks(_NavHider);
        }
        _handler.postDelayed(_NavHider, 1000);
    }

    /**
     * Cancels a pending hide without scheduling another; used when the window loses focus.
     */
    private void removeNavigationHandler() {
        if (_handler != null) {
            _handler.removeCallbacks(_NavHider);
        }
    }

    // --------------------------------------------------------------------------------------------
    // ChannelType
    // --------------------------------------------------------------------------------------------
    public enum ChannelType {
        /**
         * Codes sent to Unity as integers; checkHasTokens reports None (-1) or Kakao (1).
         */
        None(-1), Guest(0), Kakao(1), Apple(2);
        public int toInteger() { return value; }

        @Override
        public String toString() {
            // Returns the numeric code as text, so Kakao.toString() is "1" and not "Kakao".
            return String.valueOf(value);
        }

        private int value;
        ChannelType(int value) {
            this.value = value;
        }
    }

    /**
     * Returns "Kakao" whatever code is passed.
     */
    private String getChannelName(int channelCode) {
        return "Kakao";
    }

    // --------------------------------------------------------------------------------------------
    // System calls: session, SNS etc.
    // --------------------------------------------------------------------------------------------
    public void setZone(String sdkZone, String billingZone) {
        // Posted to the main thread. The SDK zone and billing zone are set before the session and
        // IAP are created, and "onSetZoneComplete" goes to TitleMain only after all of them and
        // the voice engine have run.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.Print("SetZone");
                DebugLog.Print("Set SDKZone  :  " + sdkZone);
                DebugLog.Print("Set BillingZone  :  " + billingZone);

                // Set zone.
                boolean isDevZone = sdkZone.equals("dev");
                com.zalvovan.Configuration.setZone(sdkZone);
                // Logging is turned on only when the zone is exactly "dev".
                com.zalvovan.Configuration.setUseLog(isDevZone);

                _billing.setZone(billingZone);

                createSession();
                createIAP();

                // voice 음성 엔진 초기화
                GCloudVoiceEngine engine = GCloudVoiceEngine.getInstance();
                engine.init(getApplicationContext(), UnityMonsterActivity.this);

                UnityPlayer.UnitySendMessage("TitleMain", "onSetZoneComplete", "");
            }
        });
    }

    public void sessionSignIn(
            final String gameObjectName,
            final String onSuccessMethodName,
            final String onFailedMethodName) {
        // Without a session nothing is sent back, so the caller's callbacks never fire.
        final Session session = Session.getInstance();
        if (session == null) {
            DebugLog.Print("Session is null.");
            return;
        }

        // 로그인 결과에 따라 Success/Fail 메시지를 보내준다.
        session.signIn(new Session.SignInListener() {
            @Override
            public void onResult(Result result) {
                // On success the security module starts with the player ID, which is also sent to
                // the caller's success method. On failure the result message goes to the failure
                // method.
                if (result.isSuccess()) {
                    runNmssSa(Session.getInstance().getPlayerID());
                    UnityPlayer.UnitySendMessage(gameObjectName, onSuccessMethodName, Session.getInstance().getPlayerID());
                } else {
                    UnityPlayer.UnitySendMessage(gameObjectName, onFailedMethodName, result.getMessage());
                }
            }
        });
    }

    public void resetSession() {
        Session session = Session.getInstance();
        // Without a session this does nothing.
        if (session == null)
            return;

        // 현재 세션을 초기화 할 수 있는 function
        session.resetSession();
    }

    public void shareSNS(String title, String message) {


    }

    public void connectToChannel(int channelCode) {
        // 세션 가져오기.
        final Session session = Session.getInstance();
        if (session == null) {
            DebugLog.Print("Session is null.");
            return;
        }

        // The channel name ignores channelCode, so every connection goes to the "Kakao" channel;
        // channelCode is still echoed back in the success JSON.
        String channel = getChannelName(channelCode);
        session.connectToChannel(channel, new Session.ConnectListener() {
            public void onResult(Result result, List<Session.ChannelConnectOption> options) {
                // 리절트를 읽어주고 성공 실패 메시지를 보내준다.
                // options 를 통해서 연결할 수 있는 옵션 정보(계정정보) 를 리스팅 해준다.
                if (result.isSuccess()) {
                    DebugLog.Print("Success connecting to channel. - PID:" + session.getPlayerID() +
                            " CID:" +
                            session.getChannelID(channel));

                    runNmssSa(Session.getInstance().getPlayerID());

                    // Success payload example: {"channelCode":1,"playerID":"P","channelID":"C"}.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("channelCode", channelCode);
                        jsonObject.put("playerID", session.getPlayerID());
                        jsonObject.put("channelID", session.getChannelID(channel));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("PlatformPlugins", "OnConnectToChannelFail", "");
                    }
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "OnConnectToChannelSuccess", jsonObject.toString());
                } else {
                    DebugLog.Print("Failed connecting to channel.");
                    JSONObject jsonObject = new JSONObject();

                    try {
                        // Failure payload always has "errorCode". For the two codes below it adds
                        // an "options" array of accounts built from the callback's list; for any
                        // other code it adds "message".
                        jsonObject.put("errorCode", result.getCode());

                        if (result.getCode() == 327683 ||
                                result.getCode() == 327682) {
                            _channelConnectOptions = new ArrayList<>(options);

                            JSONArray tokenArray = new JSONArray();
                            for (Session.ChannelConnectOption option : _channelConnectOptions) {
                                JSONObject optionObj = new JSONObject();
                                optionObj.put("playerID", option.getPlayerID());
                                optionObj.put("channelID", option.getChannelID());
                                optionObj.put("region", option.getRegion());
                                optionObj.put("channel", option.getChannelName());
                                // Sends the option type's numeric value, not its name.
                                optionObj.put("type", option.getType().getValue());

                                tokenArray.put(optionObj);
                            }

                            jsonObject.put("options", tokenArray);
                        } else {
                            jsonObject.put("message", result.getMessage());
                        }


                        UnityPlayer.UnitySendMessage("PlatformPlugins", "OnConnectToChannelFail", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UnityPlayer.UnitySendMessage("PlatformPlugins", "OnConnectToChannelFail", "");
                    }
                }
            }
        });
    }

    public void checkHasTokens() {
        final Session session = Session.getInstance();
        if (session == null) {
            DebugLog.Print("Session is null.");
            return;
        }

        // Reports -1 unless a non-empty Kakao channel ID exists, in which case it reports 1, sent
        // as a decimal string to TitleMain.
        int resultChannel = ChannelType.None.toInteger();
        String channel = session.getChannelID("Kakao");
        if (channel != null && !channel.isEmpty()) {
            resultChannel = ChannelType.Kakao.toInteger();
            DebugLog.Print("PID:" + session.getPlayerID() + " CID:" + channel);
        }

        UnityPlayer.UnitySendMessage("TitleMain", "onCheckLoginChannel", Integer.toString(resultChannel));
    }

    public void logout() {
        final Session session = Session.getInstance();
        if (session == null) {
            DebugLog.Print("Session is null.");
            return;
        }

        // Replies "YES" or "NO" according to whether the disconnect succeeded.
        session.disconnectFromChannel("Kakao", new Session.DisconnectListener() {
            @Override
            public void onResult(Result result) {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onLogoutComplete", result.isSuccess() ? "YES" : "NO");
            }
        });
    }

    public void unregister() {
        // Uses the same "onLogoutComplete" callback and "YES"/"NO" values as logout, so Unity
        // handles both through one method.
        Kakao.unregister(new Kakao.UnregisterListener() {
            @Override
            public void onResult(Result result) {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onLogoutComplete", result.isSuccess() ? "YES" : "NO");
            }
        });
    }

    // 개인 정보 얻기
    public void localUser(final boolean isTitleMain) {
        // isTitleMain picks the reply target: true means "TitleMain", false means
        // "PlatformPlugins". After the profile is sent, friends runs with the same target, so
        // onLocalUserComplete comes before the friends reply. A profile that fails to convert
        // sends onLocalUserError with an empty string.
        Kakao.requestMyProfile(new Kakao.KakaoRequestMyProfileListener() {
            @Override
            public void onResult(Result result, Kakao.KakaoProfile profile) {
                if (result.isSuccess()) {
                    // 형식처리 해서 보낸 후에 친구 얻기 진행
                    JSONObject jsonObject = KakaoUtils.KakaoProfileToJSONObject(profile);
                    if (jsonObject != null) {
                        UnityPlayer.UnitySendMessage(isTitleMain == false ? "PlatformPlugins" : "TitleMain", "onLocalUserComplete", jsonObject.toString());
                        friends(isTitleMain);
                    } else {
                        UnityPlayer.UnitySendMessage(isTitleMain == false ? "PlatformPlugins" : "TitleMain", "onLocalUserError", "");
                    }
                } else {
                    UnityPlayer.UnitySendMessage(isTitleMain == false ? "PlatformPlugins" : "TitleMain", "onLocalUserError", result.getMessage());
                }
            }

        });
    }

    // 친구 얻기
    public void friends(final boolean isTitleMain) {
        // Success sends {"playedList":[...],"unplayedList":[...]}, built from the friends who play
        // and those who do not, to the target chosen by isTitleMain. A failed request sends its
        // message with onFriendsError.
        Kakao.requestFriends(new Kakao.KakaoRequestFriendsListener() {
            @Override
            public void onResult(Result result, List<Kakao.KakaoProfile> friendsIn, List<Kakao.KakaoProfile> friendsNot) {
                if (result.isSuccess()) {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray friendsInArray = KakaoUtils.KakaoProfileListToJSONArray(friendsIn);
                    JSONArray friendsNotArray = KakaoUtils.KakaoProfileListToJSONArray(friendsNot);

                    try {
                        jsonObject.put("playedList", friendsInArray);
                        jsonObject.put("unplayedList", friendsNotArray);
                    } catch (JSONException e) {
                        UnityPlayer.UnitySendMessage(isTitleMain ? "TitleMain" : "PlatformPlugins", "onFriendsError", "");
                    }
                    DebugLog.Print(jsonObject.toString());
                    UnityPlayer.UnitySendMessage(isTitleMain == false ? "PlatformPlugins" : "TitleMain", "onFriendsComplete", jsonObject.toString());
                } else {
                    UnityPlayer.UnitySendMessage(isTitleMain == false ? "PlatformPlugins" : "TitleMain", "onFriendsError", result.getMessage());
                }
            }

        });
    }

    // 카카오 메세지 전송
    public void sendTemplateMessage(final String localParticipantID,
                                    final String fullMessage,
                                    final String shortMessage,
                                    final int sendType) {
        // Looks for localParticipantID among the friends who play first, then among the others,
        // and sends through KakaoUtils with sendType. If the ID is in neither list, no reply goes
        // to Unity; only a failed friends request sends "failed".
        Kakao.requestFriends(new Kakao.KakaoRequestFriendsListener() {
            @Override
            public void onResult(Result result, List<Kakao.KakaoProfile> friendsIn, List<Kakao.KakaoProfile> friendsNot) {
                if (result.isSuccess()) {
                    Kakao.KakaoProfile profile = KakaoUtils.FindKakaoProfile(friendsIn, localParticipantID);
                    if (profile != null) {
                        KakaoUtils.SendKakaoMessage(profile, sendType, "PlatformPlugins", "onSendKakaoMessage");
                    } else {
                        profile = KakaoUtils.FindKakaoProfile(friendsNot, localParticipantID);
                        if (profile != null) {
                            KakaoUtils.SendKakaoMessage(profile, sendType, "PlatformPlugins", "onSendKakaoMessage");
                        }
                    }
                } else {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "onSendKakaoMessage", "failed");
                }
            }
        });
    }

    public void openWeb(final String url) {
        // Posted so the activity starts on the main thread; the URL opens in whatever app handles
        // ACTION_VIEW for it.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    public void openMarket(final String marketUrl, final String webUrl)
    {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The market URL is tried first. If no installed activity can handle it,
                    // ActivityNotFoundException falls back to opening webUrl.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                    startActivity(intent);
                }
            }
        });
    }

    public void copyToClipboard(final String text) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // The clip gets an empty label; only the text matters.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public void keepScreenOn(final boolean isCheck) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Window flags are changed on the main thread through the posted Runnable. true
                // keeps the screen awake, and false lets it sleep again.
                if(isCheck)
                {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public String getBundleVersion() {
        // AppBundle 버전 얻기
        String version = "";
        try
        {
            // Returns the manifest versionName, or "" if the lookup of this package fails.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException ignored) {}

        return version;
    }

    public String getCookie() {
        return "";
    }

    // --------------------------------------------------------------------------------------------
    // Billing: IAP
    // --------------------------------------------------------------------------------------------
    public void purchase(final String productID, final String extraInfo) {
        // Purchase product.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread; this method returns no result itself.
                _billing.purchase(productID, extraInfo);
            }
        });
    }

    public void consume(final String productID, final boolean isImmediately) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // To consume a product item.
                _billing.consume(productID, isImmediately);
            }
        });
    }

    public void getRemainTransactions() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // To find remain transactions.
                _billing.getRemainTransactions();
            }
        });
    }

    /**
     * Runs directly, not posted, and needs a session for the player ID it sends with the game
     * code; without a session it only logs.
     */
    public void getSkuList() {
        Session session = Session.getInstance();
        if (session == null) {
            DebugLog.Print("Session is null.");
            return;
        }

        // Get sku list
        _billing.getSkuList(com.zalvovan.Configuration.getGameCode(), session.getPlayerID());

    }

    public void showAchievement(int achievementID) {
    }

    // --------------------------------------------------------------------------------------------
    // UIView
    // --------------------------------------------------------------------------------------------
    public void showExit() {
        // Closing the exit view first brings up the home screen and then asks the Unity player to
        // quit. Open, failure and reward events are ignored.
        UIView.show(Exit.EXIT, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                // 홈 화면으로 나간 후 게임을 종료한다.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                quit();
            }

            @Override
            public void onFailed() {
                // NO OP.
            }

            @Override
            public void onRewarded() {
                // NO OP.
            }
        });
    }

    public void quit() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted, so the player shuts down on the main thread after the current work.
                mUnityPlayer.quit();
            }
        });
    }

    public void showTermsOfServiceView(final String gameObjectName, final String onClosedMethod, final String onFailedMethod) {
        // Close and failure go to the caller's object and methods with an empty argument.
        UIView.show(TermsOfService.TERMS_OF_SERVICE, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage(gameObjectName, onClosedMethod, "");
            }

            @Override
            public void onFailed() {
                UnityPlayer.UnitySendMessage(gameObjectName, onFailedMethod, "");
            }

            @Override
            public void onRewarded() {
                // NO OP.
            }
        });
    }

    public void showWebview() {
        // Close and failure both send "onCloseWebview", so Unity does not tell them apart.
        UIView.show(Promotion.MAIN, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage("TitleMain", "onCloseWebview", "");
            }

            @Override
            public void onFailed() {
                UnityPlayer.UnitySendMessage("TitleMain", "onCloseWebview", "");
            }

            @Override
            public void onRewarded() {
                // NO OP.
            }
        });
    }

    public void showNoticeAt(int type) {
        int noticeType;
        // Type 2 selects the in-game notice, and any other value selects the intro notice, so 0, 1
        // or 3 all show INTRO.
        if(type == 2)
        {
            // In Game
            noticeType = Notice.INGAME;
        } else
        {
            // Intro
            noticeType = Notice.INTRO;
        }

        UIView.show(noticeType, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onCloseNotice", "");
            }

            @Override
            public void onFailed() {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onCloseNotice", "");
            }

            @Override
            public void onRewarded() {
                // NO OP.
            }
        });
    }

    public void showCoupon() {
        // Only the reward event reaches Unity; closing or failing sends nothing.
        UIView.show(Coupon.COUPON, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                // NO OP.
            }

            @Override
            public void onFailed() {
                // NO OP.
            }

            @Override
            public void onRewarded() {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onReceivedReward", "");
            }
        });
    }

    public void showGiveaway(int gid) {
        // gid is used as the UIView id as given. Closing and rewards are forwarded, and failure is
        // ignored.
        UIView.show(gid, new UIView.UIViewListener() {
            @Override
            public void onOpened() {
                // NO OP.
            }

            @Override
            public void onClosed() {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onClosedGiveaway", "");
            }

            @Override
            public void onFailed() {
                // NO OP.
            }

            @Override
            public void onRewarded() {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onReceivedReward", "");
            }
        });
    }

    public void showCustomerSupport(final int type) {
        int supportType;
        // Types 1 to 4 pick a specific page. 5 and any other value, for example 0, open HOME. A
        // null listener means no callbacks come back.
        switch(type)
        {
            case 1:
                // FAQ
                supportType = CustomerSupport.FAQ;
                break;
            case 2:
                // === 1:1 문의
                supportType = CustomerSupport.INQUIRY;
                break;
            case 3:
                // === 이용 가이드
                supportType = CustomerSupport.GUIDE;
                break;
            case 4:
                // === 문의 내역 확인
                supportType = CustomerSupport.INQUIRY_HISTORY;
                break;
            case 5:
            default:
                // === Home
                // 지정하지 않은 타입은 Home임
                supportType = CustomerSupport.HOME;
                break;
        }
        UIView.show(supportType, null);
    }

    // --------------------------------------------------------------------------------------------
    // Activity indicator
    // --------------------------------------------------------------------------------------------
    public void showActivityIndicator(final boolean isStart) {
        // 로딩시 안드로이드 네이티브 프로그래스바 띄우는 부분
        _handler.post(new Runnable() {
            @Override
            public void run() {
                // Both branches run on the main thread, since they add and remove views.
                if (isStart) {
                    // Starting while an overlay exists keeps that one, so one stop removes it.
                    if (null != _loadingLayout)
                        return;

                    // The overlay fills the window through addContentView, on top of the Unity
                    // view, with a large progress bar centred in it.
                    _loadingLayout = new RelativeLayout(getApplicationContext());

                    final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    addContentView(_loadingLayout, params);

                    // Create a new progress view
                    ProgressBar progressBar = new ProgressBar(getApplicationContext(), null, android.R.attr.progressBarStyleLarge);
                    _loadingLayout.addView(progressBar, layoutParams);
                } else {
                    // A stop with no overlay shown does nothing.
                    if (null == _loadingLayout)
                        return;

                    ((ViewManager) _loadingLayout.getParent()).removeView(_loadingLayout);
                    // Cleared so that the next start builds a new overlay.
                    _loadingLayout = null;
                }
            }
        });
    }

    /**
     * Non-null exactly while the loading overlay is attached.
     */
    private RelativeLayout _loadingLayout;

    // --------------------------------------------------------------------------------------------
    // Security
    // --------------------------------------------------------------------------------------------
    private String _securityToken = "";
    /**
     * Stored for getCertValue; the security module does not receive it here.
     */
    public void setSecurityToken(String token) {
        _securityToken = token;
    }

    /**
     * Resets the token to an empty string, not null.
     */
    public void releaseSecurityToken() {
        _securityToken = "";
    }

    /**
     * Passes the current token, which may be empty, to NmssSa and returns its value.
     */
    public String getCertValue() {
        return NmssSa.getInstObj().getCertValue(_securityToken);
    }

    public void detectAppFalsification() {
        // 위변조 감지를 보안 모듈에 알린다.
        DebugLog.Print("Detected app falsification.");
        // Reports a detected integrity error to the security module after logging it.
        NmssSa.getInstObj().detectApkIntgError(true,true);
    }

    // --------------------------------------------------------------------------------------------
    // Push connection
    // --------------------------------------------------------------------------------------------
    public void setAllowPushNotification(boolean notice, boolean game, boolean nightNotice)
    {
        // Each boolean maps to ON or OFF. Success replies with an empty string and failure with
        // the result message, so Unity can tell them apart by emptiness.
        Push.setAllowPushNotification(notice ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
                game ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF,
                nightNotice ? Push.AllowPushNotification.ON : Push.AllowPushNotification.OFF, new Push.SetAllowPushNotificationListener() {
            @Override
            public void onResult(Result result) {
                if(result.isSuccess())
                {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "OnSetAllowPushNotification", "");
                }
                else
                {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "OnSetAllowPushNotification", result.getMessage());
                }
            }
        });
    }

    public void getAllowPushNotification()
    {
        Push.getAllowPushNotification(new Push.GetAllowPushNotificationListener() {
            @Override
            public void onResult(Result result, Push.AllowPushNotification notice, Push.AllowPushNotification game, Push.AllowPushNotification nightNotice) {
                if(result.isSuccess())
                {
                    // Values are the strings "true" and "false", not JSON booleans:
                    // {"notice":"true","game":"false","nightnotice":"true"}. Failure sends an
                    // empty string.
                    String data = String.format("{\"notice\":\"%s\",\"game\":\"%s\",\"nightnotice\":\"%s\"}", notice == Push.AllowPushNotification.ON ? "true" : "false",
                            game == Push.AllowPushNotification.ON ? "true" : "false",
                            nightNotice == Push.AllowPushNotification.ON ? "true" : "false");

                    UnityPlayer.UnitySendMessage("PlatformPlugins", "OnGetAllowPushNotification", data);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "OnGetAllowPushNotification", "");
                }
            }
        });
    }


    public void registerLocalPushAlarm(int code, int notiID, String title, String noti,long timestamp)
    {
        // notiID is passed ahead of code, in the order LocalNotificationAlarm.regist takes them.
        LocalNotificationAlarm.regist(getApplicationContext(), notiID, code, title, noti, timestamp);
    }

    public int isRegistedLocalPushAlarm(int notiID)
    {
        // Returned as 1 or 0 instead of boolean for the Unity bridge.
        return LocalNotificationAlarm.isRegisted(getApplicationContext(), notiID) ? 1 : 0;
    }

    public void unregisterLocalPushAlarm(int notiID)
    {
        // notiID identifies the alarm to remove, as it does in the register and check methods.
        LocalNotificationAlarm.unregist(getApplicationContext(), notiID);
    }

    // --------------------------------------------------------------------------------------------
    // IconBadgeCount update
    // --------------------------------------------------------------------------------------------
    public void updateBadgeCount(int count)
    {
        // onResume calls this with 0 to clear the badge.
        IconBadgeCountUpdate.updateIconBadgeCount(this.getApplicationContext(), count);
    }

    public float getBatteryScale()
    {
        // The fraction from the last battery broadcast: 1.0 before any arrives, and 0 when the
        // scale was missing.
        return _batteryScale;
    }

    public int isHotfix()
    {
        // Returned as 1 or 0 for the Unity bridge.
        if(_isHotfix)
            return 1;

        return 0;
    }


    public String getNmgPlayerID()
    {
        // Each of these session getters returns "" when no session exists.
        Session session = Session.getInstance();
        if(session == null)
            return "";

        return session.getPlayerID();
    }

    public String getNmgChannelID()
    {
        Session session = Session.getInstance();
        if(session == null)
            return "";

        // Always the Kakao channel's ID.
        return session.getChannelID("Kakao");
    }

    public String getNmgGameToken()
    {
        Session session = Session.getInstance();
        if(session == null)
            return "";

        return session.getGameToken();
    }

    public String getNmgConfigGameCode()
    {
        // A null game code becomes "", so Unity never gets null.
        String gameCode = com.zalvovan.Configuration.getGameCode();
        if(gameCode == null)
            return "";

        return gameCode;
    }

    public String getNmgConfigZone()
    {
        // A null zone becomes "".
        String env = com.zalvovan.Configuration.getZone();
        if(env == null)
            return "";

        return env;
    }

    public String getRegistrationID()
    {
        // Reads the static registrationID held by CustomFcmListenerService.
        return CustomFcmListenerService.registrationID;
    }


    // 게임 로그 보내기
    public void sendGameLog(
            int logCategory,
            int logSection,
            long numberOfTagInfo,
            String tagKeysAndValues)
    {
        // tagKeysAndValues must be a JSON object such as {"stage":"3"}; it is turned into a Map
        // and sent with numberOfTagInfo as text. Malformed JSON is only logged, and no log is
        // sent.
        try {
            JSONObject jsonObject = new JSONObject(tagKeysAndValues);
            Map<String, Object> additionalInfos = Utils.toMap(jsonObject);
            Log.sendGameLog(logCategory, logSection, String.valueOf(numberOfTagInfo), additionalInfos);

        } catch (JSONException e) {
            DebugLog.Print(e.toString());
        }
    }

    public void startTitle()
    {
        // Clears the flag that runNmssSa set.
        _isNmssSaRun = false;
        DebugLog.Print("startTitle");
    }

    public String getStoreType()
    {
        // Returns "" once onDestroy has set _billing to null.
        if (_billing != null)
            return _billing.GetStoreType();
        else
            return "";
    }


    public void requestPermissionUndefined(String[] permissionArray, String listenerName)
    {
        // Below API 23 nothing happens: the listener is not stored and no reply is sent.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // Stored even when nothing ends up being requested; in that case no
            // OnRequestPermissionsResult reply follows.
            _permissionRequestListener = listenerName;

            List<String> needPermissionStringArray = new ArrayList<String>();
            for (String permissionString : permissionArray) {
                // Checks against UnityPlayer.currentActivity; only permissions not yet granted are
                // collected.
                int result = PermissionChecker.checkSelfPermission(UnityPlayer.currentActivity, permissionString);

                if (result != PackageManager.PERMISSION_GRANTED)
                {
                    // mode => 이전에 이미 사용자가 거부한 적이 있음 mode TRUE
                    //      => 그 외에는 mode FALSE
                    boolean mode = UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permissionString);
                    // The rationale flag only picks a log message, and the permission is requested
                    // either way.
                    if( mode == false ) {
                        DebugLog.Print(permissionString+" aleady request!");
                    } else {
                        DebugLog.Print(permissionString+" first request!");
                    }


                    // 실제 권한 요청 진행.
                    needPermissionStringArray.add(permissionString);
                }

            }

            String[] needPermissionArray = needPermissionStringArray.toArray(new String[0]);
            if( needPermissionArray.length > 0){
                // Skipped when every permission is already granted. The request uses code 1001,
                // which onRequestPermissionsResult matches before replying.
                UnityPlayer.currentActivity.requestPermissions( needPermissionArray, _permissionRequestCode);
            }
        }
    }

}
