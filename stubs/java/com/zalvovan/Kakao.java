/*
 * Each call reads the data file again. A missing file or bad JSON reaches the listener as a FAILED
 * result carrying the exception text, and getAccessToken gives an empty string instead.
 */
package com.zalvovan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform SDK's Kakao channel (com.zalvovan.Kakao). The Kakao user, app friends
 * and other friends come from a JSON data file: the file named by the system property
 * "zalvovan.kakao.data", else the class-path resource com/zalvovan/kakao-data.json. The user's
 * player is the one the Session stand-in bound the user to.
 */
public class Kakao {
    private static final String DATA_PROPERTY = "zalvovan.kakao.data";

    private static JSONObject readData() throws IOException, JSONException {
        String path = System.getProperty(DATA_PROPERTY);
        try (InputStream in = path != null ? new FileInputStream(path)
                : Kakao.class.getResourceAsStream("kakao-data.json")) {
            if (in == null)
                throw new IOException("No Kakao data file.");
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static KakaoProfile readMyProfile() throws IOException, JSONException {
        KakaoProfile me = new KakaoProfile(readData().getJSONObject("me"));
        Session session = Session.getInstance();
        if (session != null)
            me.playerID = session.getBoundPlayerID("Kakao", me.kakaoID);
        return me;
    }

    private static List<KakaoProfile> readProfiles(JSONObject data, String key) throws JSONException {
        List<KakaoProfile> list = new ArrayList<>();
        JSONArray array = data.getJSONArray(key);
        for (int i = 0; i < array.length(); i++)
            list.add(new KakaoProfile(array.getJSONObject(i)));
        return list;
    }

    public static void requestMyProfile(KakaoRequestMyProfileListener listener) {
        try {
            listener.onResult(Result.ok(), readMyProfile());
        } catch (IOException | JSONException e) {
            listener.onResult(new Result(Result.FAILED, e.toString()), null);
        }
    }

    public static void requestFriends(KakaoRequestFriendsListener listener) {
        try {
            JSONObject data = readData();
            listener.onResult(Result.ok(), readProfiles(data, "appFriends"), readProfiles(data, "otherFriends"));
        } catch (IOException | JSONException e) {
            listener.onResult(new Result(Result.FAILED, e.toString()), null, null);
        }
    }

    /** Sends a template message; a receiver who blocks messages refuses it. */
    public static void sendMessage(KakaoProfile receiver, String templateArgs, String imagePath,
                                   String executeParams, KakaoSendMessageListener listener) {
        if (receiver.getMessageBlocked()) {
            listener.onResult(new Result(Result.FAILED, receiver.getKakaoID() + " blocks messages."));
            return;
        }
        Log.v("Kakao", "message " + templateArgs + " to " + receiver.getKakaoID());
        listener.onResult(Result.ok());
    }

    /** Unregisters the Kakao user from the game: the Session stand-in forgets the binding. */
    public static void unregister(UnregisterListener listener) {
        Session session = Session.getInstance();
        if (session == null || !session.unbindChannel("Kakao")) {
            listener.onResult(new Result(Result.FAILED, "Not connected to Kakao."));
            return;
        }
        listener.onResult(Result.ok());
    }

    public static String getAccessToken() {
        try {
            return readData().optString("accessToken");
        } catch (IOException | JSONException e) {
            return "";
        }
    }

    public interface KakaoRequestMyProfileListener {
        void onResult(Result result, KakaoProfile profile);
    }

    public interface KakaoRequestFriendsListener {
        void onResult(Result result, List<KakaoProfile> appFriends, List<KakaoProfile> otherFriends);
    }

    public interface KakaoSendMessageListener {
        void onResult(Result result);
    }

    public interface UnregisterListener {
        void onResult(Result result);
    }

    public static class KakaoProfile {
        private String playerID;
        private final String kakaoID;
        private final boolean messageBlocked;
        private final String nickname;
        private final String profileImageURL;
        private final String hashedUserKey;

        KakaoProfile(JSONObject json) {
            playerID = json.optString("playerID");
            kakaoID = json.optString("kakaoID");
            messageBlocked = json.optBoolean("messageBlocked");
            nickname = json.optString("nickname");
            profileImageURL = json.optString("profileImageURL");
            hashedUserKey = json.optString("hashedUserKey");
        }

        public String getPlayerID() {
            return playerID;
        }

        public String getKakaoID() {
            return kakaoID;
        }

        public boolean getMessageBlocked() {
            return messageBlocked;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfileImageURL() {
            return profileImageURL;
        }

        public String getHashedUserKey() {
            return hashedUserKey;
        }
    }
}
