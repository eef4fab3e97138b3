package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabBroadcast;
import net.zalvovan.m.billing.raven.internal.LogManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnFraudListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnIabBroadcastListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.listener.OnReplaceSubscriptionListener;
import net.zalvovan.m.billing.raven.listener.OnSkuCustomListener;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.listener.OnStartPurchaseListener;
import net.zalvovan.m.billing.raven.pay.proxy.FraudProxy;
import net.zalvovan.m.billing.raven.sku.SkuManager;
import net.zalvovan.m.billing.raven.sku.SkuManagerFactory;

public class IAP {

	public static final String TAG = "IAP Adap";
	private static final String VERSION = "4.1.5";

	private static boolean isDebuggable = false;
	private static String platformId = "";

	private static String zoneType;
	private static StringBuffer logString;

	private IIAP iap;
	private String type;
	private Context context;

	private OnPurchaseListener purchaseListener;
	private OnGetRemainTransactionsListener getRemainTransactionListener;
	private OnConsumeItemsListener consumeListener;
	private OnReplaceSubscriptionListener replaceSubscriptionListener;
	private OnStartPurchaseListener startPurchaseListener;
	private IabBroadcast iabBroadcast;

	static {
		logString = new StringBuffer();
		zoneType = "real";
	}

	static final Object lock = new Object();
	static IAP theInstance = null;

	private IAP() {
		iap = null;
		type = null;
		context = null;
		purchaseListener = null;
		getRemainTransactionListener = null;
		consumeListener = null;
		replaceSubscriptionListener = null;
		startPurchaseListener = null;
		iabBroadcast = null;
	}

	/**
	 * Log 출력
	 * 
	 * @param className
	 * @param log
	 */
	static public void logIAP(String className, String log) {
		if (isDebuggable) {
			Log.i(className, log);
			logString.append("[" + className + "] " + log);
			logString.append("\n");
		}
	}

	/**
	 * 개발 모드 여부 반환
	 * 
	 * @return
	 */
	public static boolean getDebuggable() {
		return isDebuggable;
	}

	/**
	 * Zone type 설정
	 * @param zone Zone 타입 (dev, sb, real)
	 */
	public static void setZone(String zone) {
		if (null != zone) {
			if (zone.toLowerCase().equalsIgnoreCase("dev")) {
				isDebuggable = true;
			}
		}
		zoneType = zone.toLowerCase();
		if (Utility.isEmpty(zoneType) == false) {
			logIAP(TAG, "setZone::" + zoneType);
		}
	}

	/**
	 * Zone type 반환
	 * @return Zone 타입
	 */
	public static String getZone() {
		return zoneType;
	}

	/**
	 * NMS 로그 사용 여부
	 *
	 * @param isUse
	 */
	public static void setUseNmsLog(boolean isUse) {
		LogManager.setUsed(isUse);
	}

	/**
	 * SKU alert 노출 여부 설정
	 *
	 * @param use
	 */
	public static void setUseSkuAlert(boolean use) {
		SkuManager.setUseAlert(use);
	}

	/**
	 * Platform Id 반환
	 * @return Platform Id
	 */
	public static String getPlatformId() {
		if (platformId == null) {
			return "";
		} else {
			return platformId;
		}
	}

	/**
	 * 마켓별 IAP 생성 및 개발모드 지정 <br>
	 *
	 * @param storeType StoreType Enum 클래스 참고
	 * @param debuggable true : IAP 모듈의 log 를 출력함<br>
	 *        false : log x
	 * @return true 성공<br>
	 *         false 실패
	 */
	@Deprecated
	public static boolean createIAP(StoreType storeType, boolean debuggable) {
		if (storeType == null) {
			return false;
		}

		return createIAP(storeType.getType(), debuggable);
	}

	/**
	 * 마켓별 IAP 생성
	 *
	 * @param storeType StoreType Enum 클래스 참고
	 * @param debuggable true : IAP 모듈의 log 를 출력
	 * @return true 성공<br>
	 *         false 실패
	 */
	public static boolean createIAP(String storeType, boolean debuggable) {
		isDebuggable = debuggable;
		if (isDebuggable && Utility.isEmpty(storeType) == false) {
			logIAP(TAG, "createIAP::" + storeType);
		}

		IAP instance = IAP.get(null);
		if (instance == null) {
			return false;
		}

		instance.type = storeType;
		instance.iap = IAPFactory.create(storeType);

		if (instance.iap == null) {
			return false;
		}

		return true;
	}

	public static String getStoreType() {
		IAP i = IAP.get(null);
		if (i.iap == null) {
			return null;
		}

		return i.type;
	}

	/**
	 * Store 에서 소비되지 않은 구매 내역 회복
	 * 
	 * @param ctx application Context
	 * @param listener 결과 전달 받을 Listener
	 */
	public static void getRemainTransactions(Context ctx,
			OnGetRemainTransactionsListener listener) {
		logIAP(TAG, "getRemainTransactions");

		IAP i = IAP.get(ctx);
		i.getRemainTransactionListener = listener;
		i.context = ctx;
		i.iap.getRemainTransactions(ctx, listener);

	}

	/**
	 * cp 에서 구매할 아이템 정보 설정<br>
	 * 전달받은 listener 로 결과 전달.
	 * 
	 * @param ctx Activity context
	 * @param purchaseData
	 * @param listener 결과 전달 받을 Listener
	 */
	public static void purchase(Activity ctx, PurchaseData purchaseData,
			OnPurchaseListener listener) {
		IAP i = IAP.get(ctx);
		i.purchaseListener = listener;
		i.context = ctx;

		platformId = purchaseData.getPlatformId();
		if (purchaseData != null) {
			logIAP(TAG, "purchase::" + purchaseData.toJSONString());
		}

		LogManager.sendVersionLog(ctx, "IAP", getVersion());
		LogManager.sendVersionLog(ctx, "IAP_" + i.iap.getStoreType(),
				i.iap.getIapSdkVersion());

		i.iap.purchase(ctx, purchaseData.toJSONString(),
				purchaseData.getTransactionId(), listener);
	}

	/**
	 * 구매 아이템 소비<br>
	 * 전달받은 listener 로 결과 전달.
	 * 
	 * @param ctx application context
	 * @param consumeData 소모 아이템
	 * @param listener 결과 전달 받을 Listener
	 */
	public static void consumeItems(Context ctx, ConsumeData consumeData,
			OnConsumeItemsListener listener) {
		IAP i = IAP.get(ctx);
		i.consumeListener = listener;
		i.context = ctx;
		logIAP(TAG, "consumeItems");

		i.iap.consumeItems(ctx, consumeData.getConsumeData(), listener);
	}

	/**
	 * 마켓 별 SkuInfo 얻기.
	 *
	 * @param ctx application context
	 * @param skuData productId 및 storeType
	 * @param listener
	 */
	public static void skuList(Context ctx, SkuData skuData, OnSkuListener listener) {
		IAP i = IAP.get(ctx);
		i.context = ctx;
		if (skuData != null) {
			logIAP(TAG, "skuList::" + skuData.toJSONString());
		}

		SkuManager m = SkuManagerFactory.newInstance(ctx);
		m.querySkuList(skuData.toJSONString(), listener);
	}

	/**
	 * Fraud 화면 실행
	 * @param ctx
	 * @param transactionData
	 * @param listener
     */
	public static void antiFraud(Activity ctx, TransactionData transactionData, OnFraudListener listener) {
		IAP i = IAP.get(ctx);
		i.context = ctx;

		if (transactionData != null) {
			logIAP(TAG, "antiFraud::" + transactionData.toJSONString());
		}

		FraudProxy.newInstance().launchFraudView(ctx, transactionData, listener);
	}

	/**
	 * 구독 상품을 다른 상품으로 변경하는 기능.
	 *
	 * @param ctx Activity context
	 * @param oldSkuId 기존 상품
	 * @param newSkuId 변경 상품
	 * @param listener
     */
	public static void replaceSubscription(Activity ctx, String oldSkuId, String newSkuId,
								OnReplaceSubscriptionListener listener) {
		IAP i = IAP.get(ctx);
		i.replaceSubscriptionListener = listener;
		i.context = ctx;

		if (Utility.isEmpty(oldSkuId) == false && Utility.isEmpty(newSkuId) == false) {
			logIAP(TAG, "replaceSubscription::" + oldSkuId + ", " + newSkuId);
		}

		i.iap.replaceSubscription(ctx, oldSkuId, newSkuId, listener);
	}

	/**
	 * 마켓 별 SkuInfo 얻기.
	 *
	 * @param ctx application context
	 * @param skuData productId 및 storeType
	 * @param listener
	 */
	public static void skuListCustom(Context ctx, SkuData skuData, OnSkuCustomListener listener) {
		IAP i = IAP.get(ctx);
		i.context = ctx;
		if (skuData != null) {
			logIAP(TAG, "skuListCustom::" + skuData.toJSONString());
		}

		SkuManager m = SkuManagerFactory.newInstance(ctx);
		m.querySkuListCustom(skuData.toJSONString(), listener);
	}

	/**
	 * 스토어 결제 시작시 발생될 Listener 등록
	 * 
	 * @param listener 스토어 결제 시작 이벤트 리스너
	 * @return true listener 등록 성공
	 *         <br>false 등록 실패 (listener null)
	 */
	public static boolean setStartPurchaseListener(
			OnStartPurchaseListener listener) {
		IAP i = IAP.get(null);

		if (listener == null) {
			return false;
		}

		i.startPurchaseListener = listener;

		return true;
	}

	/**
	 * <b>Google Play</b><br>
	 * 구글 인앱 결제 프로모션 정보를 위한 리스너를 등록 한다.<br>
	 * 
	 * @param listener 결과전달받을 콜백 리스너
	 * @param context application context
	 * @return true listener 등록 성공
	 * <br> false listener 등록 실패
	 */
	public static boolean registerGooglePromoListener(Context context,
			OnIabBroadcastListener listener) {
		IAP i = IAP.get(context);
		if (listener == null || i == null || Utility.isEmpty(i.type)
				|| i.type.equalsIgnoreCase(StoreType.GooglePlay.getType()) == false) {
			return false;
		}

		if (i.iabBroadcast == null) {
			i.iabBroadcast = new IabBroadcast();
		}
		return i.iabBroadcast.registerGooglePromoListener(context, listener);
	}

	/**
	 * <b>Google Play</b><br>
	 * 구글 인앱 결제 프로모션 정보를 위한 리스너를 해제 한다.<br>
	 * 
	 * @param context application context
	 */
	public static void unregisterGooglePromoListener(Context context) {
		IAP i = IAP.get(context);

		if (i.iabBroadcast == null) {
			i.iabBroadcast = new IabBroadcast();
		}

		i.iabBroadcast.unregisterGooglePromoListener(context);
	}

	/////////////////////////////////////////////////////////////////////
	// Callback
	/////////////////////////////////////////////////////////////////////

	/**
	 * purchase 에 걸린 OnPurchase 호출<br>
	 * 
	 * @param result
	 * @param purchaseData
	 */
	static public void onPurchase(IAPResult result, Purchase purchaseData) {
		final IAP i = IAP.get(null);

		LogManager.sendPurchaseLog(i.context, result, purchaseData);

		if (i != null && i.purchaseListener != null) {
			i.purchaseListener.onPurchase(result, purchaseData);
		}
	}

	/**
	 * OnGetRemainTransactions 호출
	 * 
	 * @param result
	 * @param listofPurchase
	 */
	static public void onGetRemainTransactions(IAPResult result,
			List<Purchase> listofPurchase) {
		IAP i = IAP.get(null);

		LogManager.sendGetRemainLog(i.context, result, listofPurchase);

		if (i != null && i.getRemainTransactionListener != null) {
			i.getRemainTransactionListener.onGetRemainTransactions(result,
					listofPurchase);
		}
	}

	/**
	 * OnConsumeItems 호출
	 * 
	 * @param result
	 * @param _purchase
	 */
	static public void onConsumeItems(IAPResult result,
			Object _purchase) {
		IAP i = IAP.get(null);

		if (_purchase != null) {
			List<Purchase> purchase = new ArrayList<Purchase>();

			if(_purchase instanceof Purchase){
				purchase.add((Purchase)_purchase);
			}
			else if(_purchase instanceof ArrayList) {
				try {
					ArrayList<Purchase> purchaseArray = (ArrayList<Purchase>) _purchase;
					if (!purchaseArray.isEmpty()) {
						purchase.addAll(purchaseArray);
					}
				}
				catch(Exception e){
					IAP.logIAP("IAP","Exception : "+e.toString());
					IAP.logIAP("IAP", "Parse Error : " + _purchase.toString());
				}
			}

			LogManager.sendConsumeLog(i.context, result,
					purchase);
		}

		if (i != null && i.consumeListener != null) {
			i.consumeListener.onConsumeItems(result);
		}
	}

	/**
	 * OnReplaceSubscription 호출
	 *
	 * @param result
	 * @param purchaseData
     */
	static public void onReplaceSubscription(IAPResult result, Purchase purchaseData) {
		IAP i = IAP.get(null);

		if (i != null && i.replaceSubscriptionListener != null) {
			i.replaceSubscriptionListener.onReplaceSubscription(result, purchaseData);
		}
	}

	/**
	 * OnStartPurchaseListener 호출
	 * 
	 * @param result
	 */
	static public void onStartPurchase(PurchaseStartData result) {
		IAP i = IAP.get(null);

		if (i != null && i.startPurchaseListener != null) {
			logIAP(TAG, "start purchase listener");
			i.startPurchaseListener.onStartPurchaseListener(result);
		}
	}

	private static IAP get(Context ctx) {

		synchronized (lock) {

			if (theInstance == null) {
				theInstance = new IAP();
			}

			if (ctx != null) {
				// ADID 초기화
				Utility.initADID(ctx);
			}
		}
		return theInstance;
	}

	public static String getVersion() {
		return VERSION;
	}

}
