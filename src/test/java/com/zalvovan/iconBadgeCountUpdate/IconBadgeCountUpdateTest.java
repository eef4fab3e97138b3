/*
 * Checks that the game activity's badge update reaches the launcher broadcast and that resuming
 * the game resets the badge to zero. It reads the broadcasts Robolectric recorded on the
 * application.
 */
package com.zalvovan.iconBadgeCountUpdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalvovan.monster.UnityMonsterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IconBadgeCountUpdateTest {
    /** The last badge broadcast sent to the launcher. */
    public static Intent lastBadge() {
        // Scans the recorded broadcasts in order and keeps the last badge action. It returns null
        // when none was sent, and the getIntExtra calls then throw.
        Intent last = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) last = sent;
        }
        return last;
    }

    /** updateBadgeCount sets the badge; the game's next resume clears it. */
    @Test
    public void resumeClearsBadge() {
        ActivityController<UnityMonsterActivity> game = Robolectric.buildActivity(UnityMonsterActivity.class).setup();
        game.get().updateBadgeCount(3);
        // The -1 default makes a missing extra fail the assertion instead of reading as 0.
        assertEquals(3, lastBadge().getIntExtra("badge_count", -1));
        game.pause().resume();
        Intent badge = lastBadge();
        assertEquals(0, badge.getIntExtra("badge_count", -1));
        assertEquals("com.ralnomex.monster", badge.getStringExtra("badge_count_package_name"));
        // The class name comes from the package's launch intent, so it is the splash activity, not
        // the game activity.
        assertEquals("com.zalvovan.monster.SplashActivity", badge.getStringExtra("badge_count_class_name"));
    }
}
