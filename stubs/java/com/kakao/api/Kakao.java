// Stand-in for the Kakao SDK v1 client (com.kakao.api.Kakao): the Kakao payment service and Kakao
// Story, answered in this process. Payments are unpaid unless a test called payNext.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
    private static final int PAYMENT_REQUEST_CODE = 2001;
    private static final int PAYMENT_PAID = 86;
    private static final int PAYMENT_UNPAID = 87;
    /** Kakao status of a request whose parameters are wrong. */
    private static final int STATUS_INVALID_PARAMETER = -400;

    private static String nextOrderToken;

    public Kakao(Context context, String clientId, String clientSecret) {
        if (clientId == null || clientId.length() == 0) {
            throw new IllegalArgumentException("clientId is empty");
        }
    }

    /** Test-only: the next payment is paid and answers with this order token. */
    public static void payNext(String orderToken) {
        nextOrderToken = orderToken;
    }

    /** Answers the activity's payment request (2001) at once: unpaid (87), or paid (86) after payNext. */
    public void startPaymentActivity(Activity activity, String appId, String appKey, String accessToken,
            String productId, String transactionId, String userNo, String zone) {
        int resultCode = PAYMENT_UNPAID;
        Intent data = null;
        if (nextOrderToken != null) {
            resultCode = PAYMENT_PAID;
            data = new Intent().putExtra("order_token", nextOrderToken);
            nextOrderToken = null;
        }
        try {
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult",
                    int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, PAYMENT_REQUEST_CODE, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts to Kakao Story: the new post on success, an error (HTTP 400) for empty content. */
    public void postStory(KakaoResponseHandler handler, String content, String mediaPath, boolean permission,
            List<Map<String, String>> execParams) {
        handler.onStart();
        try {
            if (content == null || content.length() == 0) {
                JSONObject error = new JSONObject();
                error.put("status", STATUS_INVALID_PARAMETER);
                error.put("message", "content is empty");
                handler.onError(400, STATUS_INVALID_PARAMETER, error);
                return;
            }
            JSONArray params = new JSONArray();
            for (Map<String, String> param : execParams) {
                params.put(new JSONObject(param));
            }
            JSONObject post = new JSONObject();
            post.put("id", UUID.randomUUID().toString());
            post.put("content", content);
            post.put("media_path", mediaPath);
            post.put("permission", permission);
            post.put("exec_params", params);
            handler.onComplete(200, 0, post);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
