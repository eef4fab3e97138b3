package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the voice chat engine (com.tencent.gcloud.voice.GCloudVoiceEngine): init keeps
 * the context and activity and answers 0 (success).
 */
public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;

    private Context context;
    private Activity activity;

    public static GCloudVoiceEngine getInstance() {
        if (instance == null)
            instance = new GCloudVoiceEngine();
        return instance;
    }

    public int init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        return 0;
    }
}
