/*
 * Screen that posts a story through the Kakao API, taking its client object, execute URL and
 * prefilled message from the KakaoImplVer1 singleton. onCreate reads those values, builds a
 * non-cancelable progress dialog and fills the text box. postStory sends the post with a handler
 * that shows the dialog while the request runs. On a result or an error, the handler dismisses the
 * dialog, adds status fields to the result and hands it back to the singleton through onPostStory.
 * A back press reports a fixed response code to the singleton the same way.
 */
package com.zalvovan.kakao;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.kakao.api.KakaoResponseHandler;
import com.kakao.api.story.BasePostStoryActivity;
import com.zalvovan.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyPostStoryActivity extends BasePostStoryActivity
{
    public static final String TAG = "ThirdPartyPostStoryActivity";
    
    /**
     * Sent unchanged as the execute URL of both the android and the ios entry in postStory.
     */
    private String executeURLString;
    private String message;
    /**
     * Progress dialog shared by the request handler and onBackPressed, which uses its state to
     * tell whether a request is in flight.
     */
    private AlertDialog dialog;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so these values are already set if the base class's
        // onCreate reads them.
        kakao = KakaoImplVer1.getInstance().getKakao();
        executeURLString = KakaoImplVer1.getInstance().getPostStoryExecuteString();
        message = KakaoImplVer1.getInstance().getPostStoryMessage();

        super.onCreate(savedInstanceState);
        
        ProgressBar progressBar = new ProgressBar(this.getApplicationContext());
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.setPadding(10, 10, 10, 10);
        
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(progressBar);
        // Not cancelable, so the back key cannot dismiss it while a request runs.
        dialog.setCancelable(false);
        
        // Prefill only when a non-empty message was supplied, so the text box otherwise keeps its
        // default content.
        if (message != null && message.length() != 0) {
            etContent.setText(message);
        }
    }

    @Override
    public void postStory() {
        // Appends the bitmap size as query parameters, e.g. a media path of "a.jpg" with a 640x480
        // bitmap gives "a.jpg?width=640&height=480".
        String mediaPathString = mediaPath + "?width=" + bitmap.getWidth() + "&height=" + bitmap.getHeight();
        
        // One map per platform, each with the same execute URL, so the post carries the link for
        // android and for ios.
        ArrayList<Map<String, String>> execuParamsList = new ArrayList<Map<String, String>>();
        Map<String, String> androidParam = new HashMap<String, String>();
        androidParam.put("os", "android");
        androidParam.put("executeurl", executeURLString );
        execuParamsList.add(androidParam);

        Map<String, String> iosParam = new HashMap<String, String>();
        iosParam.put("os", "ios");
        iosParam.put("executeurl", executeURLString);
        execuParamsList.add(iosParam);
        
        String content = etContent.getText().toString();
        boolean permissionChecked = cbPermission.isChecked();
        
        KakaoResponseHandler handler = new KakaoResponseHandler(getApplicationContext()) {
            @Override
            public void onStart() {
                super.onStart();
                
                if(dialog.isShowing() == false || dialog.getWindow().isActive()) {
                    dialog.show();
                }
            }
            
            @Override
            public void onComplete(int httpStatus, int kakaoStatus, JSONObject result) {
                Log.v(TAG, "onComplete. httpStatus : " + httpStatus + ", kakaoStatus : " + kakaoStatus + ", result : " + result);
                
                // The dialog is dismissed before the result is reported, so it is gone before the
                // activity finishes.
                if(dialog.isShowing() || dialog.getWindow().isActive()) {
                    dialog.dismiss();
                }
                
                try {
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                    // Success is reported as response 0 alongside the raw HTTP and Kakao status
                    // codes.
                    result.put("response", 0);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                
                KakaoImplVer1.getInstance().onPostStory(result);
                ThirdPartyPostStoryActivity.this.finish();
            }

            @Override
            public void onError(int httpStatus, int kakaoStatus, JSONObject result) {
                Log.v(TAG, "onError. httpStatus : " + httpStatus + ", kakaoStatus : " + kakaoStatus + ", result : " + result);
                
                if(dialog.isShowing() || dialog.getWindow().isActive()) {
                    dialog.dismiss();
                }
                
                try {
                    result.put("httpStatus", httpStatus);
                    result.put("kakaoStatus", kakaoStatus);
                    // On error the HTTP status doubles as the response code, and the activity is
                    // not finished here.
                    result.put("response", httpStatus);
                } catch(JSONException e) {
                    e.printStackTrace();
                }
                
                KakaoImplVer1.getInstance().onPostStory(result);
            }
        };
        
        kakao.postStory(handler, content, mediaPathString, permissionChecked, execuParamsList);
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");
        
        // Back presses are ignored while the progress dialog is showing or its window is active,
        // so the screen cannot close mid-request.
        if(dialog.isShowing() || dialog.getWindow().isActive()) {
            return;
        }
        
        JSONObject jsonObject = new JSONObject();
        try {
            // Fixed response code reported to the singleton when the user leaves without posting.
            jsonObject.put("response", 131073);
        } catch(JSONException e) {
            e.printStackTrace();
        }

        KakaoImplVer1.getInstance().onPostStory(jsonObject);
        finish();
    }
}
