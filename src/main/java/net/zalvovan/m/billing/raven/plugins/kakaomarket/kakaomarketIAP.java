/*
 * Runs Kakao market purchases as an Android Activity that launches itself. The host calls
 * purchase(Activity, itemInfo, transactionId, listener), which starts this class with the extras
 * appid, transactionId and itemInfo. The new instance checks those extras in onCreate, builds or
 * reuses a shared Kakao client and opens the Kakao payment screen. onActivityResult then stores a
 * successful purchase and reports the outcome. Restore and consume read and remove purchases
 * stored through DataManager, and results are reported through IAP's static callbacks rather than
 * the listener arguments.
 */
package net.zalvovan.m.billing.raven.plugins.kakaomarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kakao.api.Kakao;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnReplaceSubscriptionListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;

import org.json.JSONException;

public class kakaomarketIAP extends Activity implements IIAP {
	public static final String TAG = "kakaomarket";
	/**
	 * onActivityResult handles only results with this request code and ignores all others.
	 */
	private static final int PAYMENT_REQUEST_CODE = 2001;
	/**
	 * Any result code other than this one, FAIL included, is reported as PURCHASE_CANCELD.
	 */
	private static final int PAYMENT_RESULT_CODE_SUCC = 86;
	private static final int PAYMENT_RESULT_CODE_FAIL = 87;

	private String applicationId;
	private long transactionId;
	private String itemInfo;
	private String userNo;
	private String productId;

	/**
	 * Static, so one client is shared by every Activity instance. A failed construction leaves it
	 * null, so the next getKakao call tries again.
	 */
	private static Kakao mKakao = null;

	// Intent 로 전달 받은 값 확인
	private boolean checkingIntentData(Bundle bundle) {

		applicationId = bundle.getString("appid");
		// getLong returns 0 when the key is absent, which is why a zero id counts as empty below.
		transactionId = bundle.getLong("transactionId");
		itemInfo = bundle.getString("itemInfo");

		// Code Error Checking
		if (applicationId == null || applicationId.length() == 0) {
			// Each check returns false at the first missing value. The fields are still assigned
			// even when a check fails.
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			return false;
		}

		if (0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			return false;
		}

		if (itemInfo == null || itemInfo.length() == 0) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "KakaoMarketIAP onCreate");
		super.onCreate(savedInstanceState);

		final Bundle bundle = getIntent().getExtras();
		if (null == bundle) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}

		// 파라매터 체크 하여야함
		if (true == checkingIntentData(bundle)) {
			purchase(itemInfo);
		} else {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		}
	}

	private Kakao getKakao(Context ctx, String clientId, String client_secret) {
		// Once a client exists it is returned whatever clientId or secret is passed, so the first
		// successful credentials stay in use.
		if (mKakao != null) {
			return mKakao;
		}

		try {
			Log.i(TAG, "clientId : " + clientId);
			mKakao = new Kakao(ctx, clientId, client_secret);
		} catch (Exception e) {
			e.printStackTrace();
			mKakao = null;
		}
		return mKakao;
	}

	// 결제 요청 처리
	private void purchase(String itemInfo) {		
		Kakao mKakao;

		try {
			ItemInfomation itemInfomation = new ItemInfomation();
			// Parsing itemInfo as JSON can throw JSONException, which the catch turns into
			// PARAMETER_INVALIDATE.
			ItemInfomation.KakaoMarket purchaseData = itemInfomation.new KakaoMarket(itemInfo);
			productId = purchaseData.getProductId();
			userNo = purchaseData.getUserNo();
			String zone;
			if (Utility.isDevZone()) {
				zone = "dev";
			} else {
				zone = "real";
			}

			mKakao = getKakao(this, applicationId, purchaseData.getApplicationKey());
			if (mKakao != null) {
				IAP.logIAP(TAG, "start payment : " + productId + "," + userNo + "," + zone);
				// The transaction id is sent as a decimal string, so 12345 becomes "12345".
				mKakao.startPaymentActivity(this, applicationId, purchaseData.getApplicationKey(),
				        purchaseData.getAccessToken(), purchaseData.getProductId(), Long.toString(transactionId),
				        purchaseData.getUserNo(), zone);
			} else {
				IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR), null);
			}
		} catch (JSONException e) {
			IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
		} catch (Exception e) {
			// Any other failure, including one thrown by the Kakao SDK, is reported as
			// MARKET_ERROR.
			IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR), null);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");

		if (requestCode == PAYMENT_REQUEST_CODE) {

			if (resultCode == PAYMENT_RESULT_CODE_SUCC) {
				String order_token = data.getStringExtra("order_token");

				// transactionId fills both the numeric id and its string form, and order_token
				// fills both of the last two arguments.
				final Purchase purchase = new PurchaseImpl(getStoreType(), applicationId, transactionId, productId,
				        Long.toString(transactionId), itemInfo, order_token, order_token);

				// Saving before reporting lets getRemainTransactions return this purchase until
				// consumeItems removes it.
				saveTransaction(purchase);
				IAP.onPurchase(new IAPResult(IAPResponse.RESPONSE_OK), purchase);

			} else {
				IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			}

			// Closes this payment-host Activity after the result has been reported.
			onBackPressed();
		}
	}

	// IAP 회복
	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		IAPResult result;
		List<Purchase> list;

		result = new IAPResult(IAPResponse.RESPONSE_OK);
		// Only locally saved transactions are returned; the store itself is not queried, and the
		// result is always RESPONSE_OK.
		list = DataManager.loadTransactions(context);
		IAP.onGetRemainTransactions(result, list);
	}

	@Override
	public void purchase(Activity context, long transactionId, String skuId, OnPurchaseListener listener) {
		// Purchases by SKU id are not offered for this market, so the call only reports
		// NO_SUPPORTED_API.
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(Activity ctx, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(ctx, kakaomarketIAP.class);

		// applicationId is parsed from itemInfo only while it is still empty. Later calls on the
		// same instance reuse the cached value even if itemInfo names another application.
		if (null == applicationId || 0 >= applicationId.length()) {
			ItemInfomation purchaseData;
			try {
				purchaseData = new ItemInfomation(itemInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				IAP.onPurchase(new IAPResult(IAPResponse.PARAMETER_INVALIDATE), null);
				return;
			}
			applicationId = purchaseData.getApplicationId();
		}

		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);

		// Starts a new instance of this class, so the purchase continues in that instance's
		// onCreate and onActivityResult.
		ctx.startActivity(intent);
	}

	private void saveTransaction(Purchase purchase) {
		DataManager.saveTransaction(this.getApplicationContext(), purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		IAPResult result = new IAPResult(IAPResponse.RESPONSE_OK);
		// The removed transaction is handed to IAP.onConsumeItems, which accepts either one
		// Purchase or an ArrayList of them.
		Purchase removed = DataManager.removeTransactions(context, purchases);
		IAP.onConsumeItems(result, removed);
	}

	@Override
	public String getIapSdkVersion() {
		return "ver1.0";
	}

	@Override
	public String getStoreType() {
		return "kakaomarket";
	}

	@Override
	public void replaceSubscription(Activity context, String oldSkuId, String newSkuId,
	        OnReplaceSubscriptionListener listener) {
	}

}
