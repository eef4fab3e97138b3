package com.zalvovan.kakao;

import android.app.Activity;
import android.content.Intent;

import com.kakao.api.Kakao;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Kakao SDK v1 bridge: opens the Kakao Story compose screen (ThirdPartyPostStoryActivity) and hands
 * its result to the Unity object and method named at the start.
 */
public class KakaoImplVer1 {
    private static KakaoImplVer1 instance;

    private Kakao kakao;
    private String postStoryMessage;
    private String postStoryExecuteString;
    private String unityObject;
    private String unityMethod;

    public static KakaoImplVer1 getInstance() {
        if (instance == null) {
            instance = new KakaoImplVer1();
        }
        return instance;
    }

    /**
     * Opens the compose screen with the image at mediaPath and the message filled in. The result
     * JSON goes to unityObject.unityMethod.
     */
    public void postStory(Activity activity, String clientId, String clientSecret, String mediaPath,
            String message, String executeUrl, String unityObject, String unityMethod) {
        kakao = new Kakao(activity, clientId, clientSecret);
        postStoryMessage = message;
        postStoryExecuteString = executeUrl;
        this.unityObject = unityObject;
        this.unityMethod = unityMethod;

        Intent intent = new Intent(activity, ThirdPartyPostStoryActivity.class);
        intent.putExtra("mediaPath", mediaPath);
        activity.startActivity(intent);
    }

    public Kakao getKakao() {
        return kakao;
    }

    public String getPostStoryExecuteString() {
        return postStoryExecuteString;
    }

    public String getPostStoryMessage() {
        return postStoryMessage;
    }

    public void onPostStory(JSONObject result) {
        UnityPlayer.UnitySendMessage(unityObject, unityMethod, result.toString());
    }
}
