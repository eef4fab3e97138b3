/*
 * Static helpers for Kakao data passed to Unity: profiles become JSON objects or arrays, a profile
 * can be found by Kakao id, and a templated Kakao message can be sent with its outcome reported to
 * a named Unity object. The private constructor keeps the class from being instantiated.
 */
package com.zalvovan.monster;

import com.zalvovan.Kakao;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KakaoUtils {

    private KakaoUtils() {
    }

    /**
     * An empty or null player id becomes "0"; nickname, image URL and hashed key are added only
     * when non-empty, so Unity must treat them as optional. A JSONException returns null.
     */
    public static JSONObject KakaoProfileToJSONObject(Kakao.KakaoProfile profile) {
        JSONObject object = new JSONObject();
        try {
            String playerID = profile.getPlayerID();
            if (playerID == null || playerID.length() <= 0) {
                playerID = "0";
            }
            object.put("playerID", playerID);
            object.put("kakaoUserID", profile.getKakaoID());
            object.put("messageBlocked", profile.getMessageBlocked());

            String nickname = profile.getNickname();
            if (nickname != null && nickname.length() > 0) {
                object.put("nickname", nickname);
            }

            String profileImageUrl = profile.getProfileImageURL();
            if (profileImageUrl != null && profileImageUrl.length() > 0) {
                object.put("profileImageUrl", profileImageUrl);
            }

            String hashUserKey = profile.getHashedUserKey();
            if(hashUserKey != null && hashUserKey.length() > 0){
                object.put("hashedUserKey", hashUserKey) ;
            }

        } catch (JSONException e) {
            return null;
        }

        return object;
    }

    /**
     * The list must not be null; profiles whose conversion returns null are dropped, so the array
     * can be shorter than the list.
     */
    public static JSONArray KakaoProfileListToJSONArray(List<Kakao.KakaoProfile> list) {
        JSONArray array = new JSONArray();
        for (Kakao.KakaoProfile profile : list) {
            JSONObject object = KakaoProfileToJSONObject(profile);
            if (object != null) {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * Returns the first profile with a matching Kakao id, or null when none matches; each profile
     * checked needs a non-null Kakao id.
     */
    public static Kakao.KakaoProfile FindKakaoProfile(List<Kakao.KakaoProfile> list, String kakaoUserId) {
        for (Kakao.KakaoProfile profile : list) {
            if (profile.getKakaoID().equals(kakaoUserId)) {
                return profile;
            }
        }
        return null;
    }

    public static void SendKakaoMessage(final Kakao.KakaoProfile receiverProfile, int templateId,
                                 final String gameObjectName, final String method) {
        // The template id travels as its decimal string, e.g. 42 becomes "42"; Unity then gets an
        // empty string on success or "failed".
        String args = Integer.toString(templateId);

        Kakao.sendMessage(receiverProfile, args, null, null, result -> {
            if (result.isSuccess()) {
                UnityPlayer.UnitySendMessage(gameObjectName, method, "");
            } else {
                UnityPlayer.UnitySendMessage(gameObjectName, method, "failed");
            }
        });
    }


}
