package com.zalvovan.uiview;

/** Stand-in for the platform SDK's UIView type of the terms of service (see com.zalvovan.UIView). */
public class TermsOfService {
    public static final int TERMS_OF_SERVICE = 200;
}
