/*
 * Drives the story-posting flow from start to finish under Robolectric. A real 4×3 PNG is written
 * to a temp file, KakaoImplVer1.postStory is asked to open the posting screen, and the intent it
 * starts is replayed into ThirdPartyPostStoryActivity. The test checks the prefilled text and
 * image, then presses the post button first with empty content and then with real content, reading
 * the Unity messages in the order they were sent. A second screen built from the same intent
 * checks what a back press answers.
 */
package com.zalvovan.kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.unity3d.player.UnityMessages;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPostStoryActivityTest {
    /**
     * Every line sent to the callback object and method that postStory was given starts with this
     * prefix, so substring(ANSWER.length()) leaves only the JSON payload.
     */
    private static final String ANSWER = "UnitySendMessage StoryUI onPostStory ";

    /** Post -> response 0 and the screen closes; empty content -> HTTP status; back -> 131073. */
    @Test
    public void postStory() throws Exception {
        File png = File.createTempFile("story", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Width 4 and height 3 differ, so the "?width=4&height=3" suffix asserted below shows
            // that both values came from the decoded image and were not swapped.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        KakaoImplVer1.getInstance().postStory(game, "client-1", "secret", png.getPath(), "Hello", "app://run",
                "StoryUI", "onPostStory");
        // postStory does not build the screen itself; it starts an activity from the game, and
        // that started intent carries the arguments.
        Intent opened = shadowOf(game).getNextStartedActivity();
        ThirdPartyPostStoryActivity screen = Robolectric.buildActivity(ThirdPartyPostStoryActivity.class, opened).setup().get();
        EditText content = screen.findViewById(android.R.id.edit);
        assertEquals("Hello", content.getText().toString());
        ImageView image = screen.findViewById(android.R.id.icon);
        assertEquals(4, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        // Recording starts only after setup, so sent() holds just the two post attempts.
        UnityMessages.capture();
        content.setText("");
        screen.findViewById(android.R.id.button1).performClick();
        // The click's effects are handled on the main looper; without idling, neither finishing
        // nor the message would be visible yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        content.setText("Hello");
        screen.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        String[] sent = UnityMessages.sent().split("\n");
        // There are exactly two lines: the rejected empty post (response 400) first, then the
        // accepted one. The screen stays open after the rejected post.
        assertEquals(2, sent.length);
        assertEquals(400, new JSONObject(sent[0].substring(ANSWER.length())).getInt("response"));
        JSONObject post = new JSONObject(sent[1].substring(ANSWER.length()));
        assertEquals(0, post.getInt("response"));
        assertEquals("Hello", post.getString("content"));
        assertEquals(png.getPath() + "?width=4&height=3", post.getString("media_path"));
        // exec_params holds the run parameters; only its length of two is checked.
        assertEquals(2, post.getJSONArray("exec_params").length());

        // The screen is rebuilt from the same intent because the first one is already finishing.
        screen = Robolectric.buildActivity(ThirdPartyPostStoryActivity.class, opened).setup().get();
        UnityMessages.capture();
        screen.onBackPressed();
        assertEquals(ANSWER + "{\"response\":131073}\n", UnityMessages.sent());
        assertTrue(screen.isFinishing());
    }
}
