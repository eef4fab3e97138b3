package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the voice chat engine (com.tencent.gcloud.voice.GCloudVoiceEngine): init answers
 * 0 (success).
 */
public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

    public static GCloudVoiceEngine getInstance() {
        if (instance == null)
            instance = new GCloudVoiceEngine();
        return instance;
    }

    public int init(Context context, Activity activity) {
        return 0;
    }
}
