package com.zalvovan;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvovan.uiview.Coupon;
import com.zalvovan.uiview.CustomerSupport;
import com.zalvovan.uiview.Exit;
import com.zalvovan.uiview.Notice;
import com.zalvovan.uiview.TermsOfService;
import com.zalvovan.uiview.v2.Promotion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the platform SDK's web views (com.zalvovan.UIView): each view is a plain dialog
 * naming it, on the game's activity. The coupon view and the giveaways (listed in
 * com/zalvovan/uiview/giveaways.properties) have a reward button.
 */
public class UIView {
    public interface UIViewListener {
        void onOpened();

        void onClosed();

        void onFailed();

        void onRewarded();
    }

    public static void show(final int type, final UIViewListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> open(type, listener));
    }

    private static void open(int type, final UIViewListener listener) {
        String giveaway = giveaways().getProperty(Integer.toString(type));
        String name = giveaway != null ? "Giveaway: " + giveaway : viewName(type);
        Activity activity = UnityPlayer.currentActivity;
        if (name == null || activity == null) {
            if (listener != null)
                listener.onFailed();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(name)
                .setPositiveButton("Close", null);
        if (giveaway != null || type == Coupon.COUPON) {
            builder.setNeutralButton("Receive reward", (dialog, which) -> {
                if (listener != null)
                    listener.onRewarded();
            });
        }
        builder.setOnDismissListener(dialog -> {
            if (listener != null)
                listener.onClosed();
        });
        builder.show();
        if (listener != null)
            listener.onOpened();
    }

    private static String viewName(int type) {
        switch (type) {
            case Exit.EXIT: return "Exit";
            case TermsOfService.TERMS_OF_SERVICE: return "Terms of service";
            case Notice.INTRO: return "Notice";
            case Notice.INGAME: return "In-game notice";
            case Coupon.COUPON: return "Coupon";
            case CustomerSupport.HOME: return "Customer support";
            case CustomerSupport.FAQ: return "FAQ";
            case CustomerSupport.INQUIRY: return "Inquiry";
            case CustomerSupport.GUIDE: return "Guide";
            case CustomerSupport.INQUIRY_HISTORY: return "Inquiry history";
            case Promotion.MAIN: return "Promotion";
            default: return null;
        }
    }

    private static Properties giveaways() {
        Properties properties = new Properties();
        try (InputStream in = UIView.class.getResourceAsStream("uiview/giveaways.properties")) {
            if (in != null)
                properties.load(in);
        } catch (IOException e) {
            Log.Print(e.toString());
        }
        return properties;
    }
}
