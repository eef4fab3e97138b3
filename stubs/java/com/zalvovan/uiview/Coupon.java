package com.zalvovan.uiview;

/** Stand-in for the platform SDK's UIView type of the coupon view (see com.zalvovan.UIView). */
public class Coupon {
    public static final int COUPON = 400;
}
