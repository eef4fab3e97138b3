/*
 * Holds a static user id read by NMBilling's NMPay branch.
 */
package com.zalvovan.kakao;

public class KakaoInfo {

	public static String userID;
}
