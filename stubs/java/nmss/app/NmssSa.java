package nmss.app;

import android.app.Activity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the security module (nmss.app.NmssSa). It keeps the detection listener and the
 * running player; the certificate value is a SHA-256 digest of the player and the token ("" until
 * run); a reported APK integrity error goes to the listener.
 */
public class NmssSa {
    /** Detection code of an APK integrity error. */
    private static final int APK_INTEGRITY_ERROR = 0x100;

    private static NmssSa instObj;

    private DetectListener listener;
    private String playerID = "";

    public static NmssSa getInstObj() {
        if (instObj == null)
            instObj = new NmssSa();
        return instObj;
    }

    public void init(Activity activity, DetectListener listener) {
        this.listener = listener;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void run(String playerID) {
        this.playerID = playerID;
    }

    public String getCertValue(String token) {
        if (playerID.isEmpty())
            return "";
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((playerID + ":" + token).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest)
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public void detectApkIntgError(boolean detected, boolean report) {
        if (listener != null)
            listener.onDetected(APK_INTEGRITY_ERROR, "apk integrity detected=" + detected + " report=" + report);
    }

    public interface DetectListener {
        void onDetected(int code, String extraInfo);
    }
}
