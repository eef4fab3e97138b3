package com.zalvovan.uiview;

/** Stand-in for the platform SDK's UIView type of the exit view (see com.zalvovan.UIView). */
public class Exit {
    public static final int EXIT = 100;
}
