package com.zalvovan.uiview;

/** Stand-in for the platform SDK's UIView types of customer support (see com.zalvovan.UIView). */
public class CustomerSupport {
    public static final int HOME = 500;
    public static final int FAQ = 501;
    public static final int INQUIRY = 502;
    public static final int GUIDE = 503;
    public static final int INQUIRY_HISTORY = 504;
}
