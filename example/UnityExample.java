/*
 * Drives the app under Robolectric and pumps the main looper by hand between steps, since nothing
 * runs on it otherwise. Each line of the calls file is matched by reflection to a public method of
 * the game activity by name and argument count. Its text fields are converted to that method's
 * parameter types before the method is invoked.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.zalvovan.monster.SplashActivity;
import com.zalvovan.monster.SplashView;
import com.zalvovan.monster.UnityMonsterActivity;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays Unity's part: launches the app from the launcher, lets the splash video end, follows to the
 * game activity, then calls its public methods as listed in the file named by -Dcalls (one call a
 * line: method|arg|arg...) and prints each return value.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The content frame's first child is the splash layout, and its first child is cast to
        // SplashView, so these casts rely on that exact view order.
        ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric plays no video, so the test calls the registered completion listener itself
        // with a null player.
        shadowOf((SplashView) layout.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        // Running work posted to the main looper within 100 ms lets the activity start that
        // follows completion be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The game activity is built from the very intent the splash started, so it gets the same
        // extras.
        UnityMonsterActivity game = Robolectric.buildActivity(UnityMonsterActivity.class, next).setup().get();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The -1 limit keeps trailing empty fields, so "setName|" gives ["setName", ""], one
            // empty argument.
            String[] parts = line.split("\\|", -1);
            // Overloads are told apart only by argument count, and the first match in getMethods
            // order wins.
            Method method = find(parts[0], parts.length - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = convert(types[i], parts[i + 1]);
            }
            Object result = method.invoke(game, args);
            // Idling after each call runs whatever the method posted to the main thread before the
            // next line is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println(parts[0] + " -> " + result);
            }
        }
    }

    private static Method find(String name, int argCount) {
        for (Method method : UnityMonsterActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argCount) {
                return method;
            }
        }
        // An unknown name or a wrong field count stops the whole run with this exception.
        throw new IllegalArgumentException("No public method " + name + " with " + argCount + " arguments");
    }

    /**
     * Only int, long, boolean and String[] are converted; any other type gets the raw text. Bad
     * numbers throw NumberFormatException, and parseBoolean gives false for anything but "true" in
     * any case. For String[], "" gives an empty array and "a,b" gives ["a", "b"].
     */
    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == long.class) {
            return Long.parseLong(value);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(value);
        } else if (type == String[].class) {
            return value.isEmpty() ? new String[0] : value.split(",");
        }
        return value;
    }
}
