// Stand-in for the Kakao SDK v1 Kakao Story compose screen (com.kakao.api.story.BasePostStoryActivity):
// the image given by the "mediaPath" extra, a text field, a permission box and a post button.
package com.kakao.api.story;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.api.Kakao;

public class BasePostStoryActivity extends Activity {
    protected Kakao kakao;
    protected EditText etContent;
    protected CheckBox cbPermission;
    protected String mediaPath;
    protected Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPath = getIntent().getStringExtra("mediaPath");
        bitmap = BitmapFactory.decodeFile(mediaPath);

        ImageView image = new ImageView(this);
        image.setId(android.R.id.icon);
        image.setImageBitmap(bitmap);
        etContent = new EditText(this);
        etContent.setId(android.R.id.edit);
        cbPermission = new CheckBox(this);
        cbPermission.setId(android.R.id.checkbox);
        cbPermission.setText("Public");
        cbPermission.setChecked(true);
        Button post = new Button(this);
        post.setId(android.R.id.button1);
        post.setText("Post");
        post.setOnClickListener(v -> postStory());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(image);
        layout.addView(etContent);
        layout.addView(cbPermission);
        layout.addView(post);
        setContentView(layout);
    }

    /** Called by the post button; the screen's subclass sends the story. */
    public void postStory() {
    }
}
