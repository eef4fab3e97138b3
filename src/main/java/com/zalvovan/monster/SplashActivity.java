/*
 * Shows a raw splash video full screen the first time this activity is created in the process,
 * then starts UnityMonsterActivity. The static isAlreadyShown flag makes later creations skip the
 * video and go straight through onCompletion. hideNavigation sets immersive flags and registers
 * the activity for UI-visibility and focus changes; when the navigation bar reappears, mNavHider
 * hides it again one second later. onPause and onResume keep the playback position across
 * interruptions.
 */
package com.zalvovan.monster;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class SplashActivity extends Activity implements View.OnSystemUiVisibilityChangeListener, View.OnFocusChangeListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
	private SplashView videoView;
    private int mLastSystemUiVis;
    /**
     * Playback position saved by onPause and sought to again in onResume.
     */
    private int videoPosition;
	private RelativeLayout layout;
	private Handler handler_ = new Handler();
    /**
     * Static, so it survives activity recreation and resets only with a new process.
     */
    private static boolean isAlreadyShown = false;

    /**
     * Also called from onCreate with a null player when the splash was already shown.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
		// The layout is not created when the splash was already shown
		if (videoView != null) {
			videoView.setVisibility(View.INVISIBLE);
		}
		if (layout != null) {
			layout.setBackgroundColor(Color.BLACK);
		}

		Intent intent = new Intent(this, UnityMonsterActivity.class);

		// The launch waits 100 ms after the screen turns black; finish afterwards removes the
		// splash from the back stack.
		handler_.postDelayed(() -> {
            startActivity(intent);
            finish();
        }, 100);
    }

	@Override
	public void onPrepared(MediaPlayer mediaPlayer){
	}

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // Re-hide the navigation bar shortly after the system shows it again
        mLastSystemUiVis = getWindow().getDecorView().getSystemUiVisibility();
        // Re-hides only when both the decor's current flags and the new visibility lack
        // HIDE_NAVIGATION, that is when the bar is showing.
        if ((mLastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            hideNavigationDelayed();
        }
    }

	/**
	 * A single Runnable instance, so removeCallbacks can cancel a pending hide.
	 */
	private Runnable mNavHider = new Runnable() {
        @Override public void run() {
            hideNavigation();
        }
    };

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        hideNavigationDelayed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
			    
        // requestWindowFeature must come before setContentView, which InitializeContentLayout
        // calls.
        if(isAlreadyShown == false){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            hideNavigation();
            InitializeContentLayout();

            LoadVideo();

            PlayVideo();

            isAlreadyShown = true;
        }
        else{
            // videoView and layout stay null on this path, so onCompletion only starts the next
            // activity.
            onCompletion(null);
		}
    }

    @Override
	protected void onPause()
	{
		super.onPause();
		// videoView exists only when onCreate played the splash.
		if (videoView != null) {
			videoPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        hideNavigation();

        // The video that onCreate loaded plays on from where onPause left it.
        if (videoView != null) {
            videoView.seekTo(videoPosition);
            PlayVideo();
        }
    }

	/**
	 * The yellow background shows around the video, and setZOrderOnTop draws the video surface
	 * above the window.
	 */
	private void InitializeContentLayout() {
		videoView = new SplashView(this);
		/* We want the SurfaceView (and thus the VideoView) on top. */
		videoView.setZOrderOnTop(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(params);
		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.rgb(250,225,0));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.addView(videoView);
		setContentView(layout);
	}

	private void LoadVideo() {
		// Refers to the raw resource splash1 in this app's own package.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/splash1");
		videoView.setVideoURI(uri);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
	}

	private void PlayVideo() {
		videoView.start();
	}

    /**
     * mLastSystemUiVis starts at 0, so on KitKat and later the first call always sets the flags;
     * later calls set them only if the last recorded visibility lacked HIDE_NAVIGATION.
     */
    private void hideNavigation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((mLastSystemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decView = getWindow().getDecorView();
            decView.setOnSystemUiVisibilityChangeListener(this);
            decView.setOnFocusChangeListener(this);
        }
    }
    /**
     * The pending hide is cancelled before posting, so events less than 1000 ms apart collapse
     * into one hide, one second after the last.
     */
    private void hideNavigationDelayed() {
        if (handler_ != null) {
            handler_.removeCallbacks(mNavHider);
        }
        handler_.postDelayed(mNavHider, 1000);
    }
}
