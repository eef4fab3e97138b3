/*
 * A video view that ignores the video's own size: onMeasure takes whatever size each measure spec
 * allows, so the splash fills its parent.
 */
package com.zalvovan.monster;

import android.content.Context;
import android.widget.VideoView;

/**
 * The splash video, stretched over the whole screen.
 */
public class SplashView extends VideoView
{
    public SplashView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
