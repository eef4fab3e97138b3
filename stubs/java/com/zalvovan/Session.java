package com.zalvovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the platform SDK's session (com.zalvovan.Session), a sign-in service. The player ID
 * is made at the first sign-in and kept in SharedPreferences, with the channel IDs connected to
 * it; the channel bindings (which player a channel user belongs to) are kept there too, as the
 * sign-in server would keep them. The game token is made at each sign-in and kept in memory.
 */
public class Session {
    /** A channel user already bound to another player. */
    private static final int CHANNEL_ALREADY_CONNECTED = 327682;

    private static Session instance;

    private final Activity activity;
    private String gameToken = "";

    private Session(Activity activity) {
        this.activity = activity;
    }

    public static Session getInstance() {
        return instance;
    }

    public static boolean createSession(Activity activity) {
        instance = new Session(activity);
        return true;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("com.zalvovan.session", Context.MODE_PRIVATE);
    }

    public void signIn(SignInListener listener) {
        if (getPlayerID().isEmpty()) {
            String playerID = Long.toString(1_000_000_000L + new SecureRandom().nextInt(Integer.MAX_VALUE));
            prefs().edit().putString("playerID", playerID).apply();
        }
        gameToken = UUID.randomUUID().toString();
        listener.onResult(Result.ok());
    }

    public String getPlayerID() {
        return prefs().getString("playerID", "");
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getChannelID(String channel) {
        return prefs().getString("channel." + channel, "");
    }

    /** The player that a channel user is bound to, or "". */
    String getBoundPlayerID(String channel, String channelID) {
        return prefs().getString("bind." + channel + "." + channelID, "");
    }

    /** Forgets the signed-in player on this device; the next sign-in makes a new one. */
    public void resetSession() {
        gameToken = "";
        SharedPreferences.Editor editor = prefs().edit().remove("playerID");
        for (String key : prefs().getAll().keySet())
            if (key.startsWith("channel."))
                editor.remove(key);
        editor.apply();
    }

    /** Binds the Kakao stand-in's user to this player. */
    public void connectToChannel(String channel, ConnectListener listener) {
        List<ChannelConnectOption> options = new ArrayList<>();
        String playerID = getPlayerID();
        if (playerID.isEmpty()) {
            listener.onResult(new Result(Result.FAILED, "Not signed in."), options);
            return;
        }
        Kakao.KakaoProfile me;
        try {
            me = Kakao.readMyProfile();
        } catch (Exception e) {
            listener.onResult(new Result(Result.FAILED, e.toString()), options);
            return;
        }
        String channelID = me.getKakaoID();
        String boundPlayerID = getBoundPlayerID(channel, channelID);
        if (!boundPlayerID.isEmpty() && !boundPlayerID.equals(playerID)) {
            options.add(new ChannelConnectOption(boundPlayerID, channelID, channel, ChannelConnectOption.Type.CHANNEL_PLAYER));
            options.add(new ChannelConnectOption(playerID, "", channel, ChannelConnectOption.Type.CURRENT_PLAYER));
            listener.onResult(new Result(CHANNEL_ALREADY_CONNECTED, "The channel user belongs to another player."), options);
            return;
        }
        prefs().edit().putString("bind." + channel + "." + channelID, playerID)
                .putString("channel." + channel, channelID).apply();
        listener.onResult(Result.ok(), options);
    }

    /** Logs the channel out of this device; the binding stays. */
    public void disconnectFromChannel(String channel, DisconnectListener listener) {
        if (getChannelID(channel).isEmpty()) {
            listener.onResult(new Result(Result.FAILED, "Not connected to " + channel + "."));
            return;
        }
        prefs().edit().remove("channel." + channel).apply();
        listener.onResult(Result.ok());
    }

    /** Removes the channel user's binding as well (Kakao's unregister). */
    boolean unbindChannel(String channel) {
        String channelID = getChannelID(channel);
        if (channelID.isEmpty())
            return false;
        prefs().edit().remove("bind." + channel + "." + channelID).remove("channel." + channel).apply();
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public interface SignInListener {
        void onResult(Result result);
    }

    public interface ConnectListener {
        void onResult(Result result, List<ChannelConnectOption> options);
    }

    public interface DisconnectListener {
        void onResult(Result result);
    }

    /** A player the game may continue with when a channel user is bound to another player. */
    public static class ChannelConnectOption {
        public enum Type {
            CHANNEL_PLAYER(1), CURRENT_PLAYER(2);

            private final int value;

            Type(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        private final String playerID;
        private final String channelID;
        private final String channelName;
        private final Type type;

        ChannelConnectOption(String playerID, String channelID, String channelName, Type type) {
            this.playerID = playerID;
            this.channelID = channelID;
            this.channelName = channelName;
            this.type = type;
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getChannelID() {
            return channelID;
        }

        public String getRegion() {
            return Locale.getDefault().getCountry();
        }

        public String getChannelName() {
            return channelName;
        }

        public Type getType() {
            return type;
        }
    }
}
