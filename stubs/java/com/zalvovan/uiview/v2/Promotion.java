package com.zalvovan.uiview.v2;

/** Stand-in for the platform SDK's UIView type of the promotion view (see com.zalvovan.UIView). */
public class Promotion {
    public static final int MAIN = 600;
}
