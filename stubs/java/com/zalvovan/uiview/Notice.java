package com.zalvovan.uiview;

/** Stand-in for the platform SDK's UIView types of the notices (see com.zalvovan.UIView). */
public class Notice {
    public static final int INTRO = 300;
    public static final int INGAME = 301;
}
