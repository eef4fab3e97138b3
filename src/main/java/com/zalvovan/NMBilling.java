/*
 * Connects an in-app billing library to Unity. purchase() stores the request and initializes IAP,
 * and the initialize listener then starts the purchase. Purchase results and pending transactions
 * are turned into JSON and sent to Unity's AndroidManager object. consume() finalizes the
 * purchases Unity names by transaction id. All listeners share purchasedItems_: a successful
 * purchase or remaining-transactions query replaces it, and a successful consume sets it to null.
 */
package com.zalvovan;

import android.app.Activity;

import com.zalvovan.kakao.KakaoInfo;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.platform.api.MobilePlatform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NMBilling {
	/**
	 * Fixed at GooglePlay, so neither store-specific branch in onInitialize ever runs.
	 */
	private final StoreType _storeType = StoreType.GooglePlay;
	
	private Activity activity_;

	private long _transactionId;
	private String _itemId;
	private String _nick;
	private String _appKey;
	
	/**
	 * consume() looks purchases up here by transaction id; while it is null, consume() does
	 * nothing.
	 */
	private List<Purchase> purchasedItems_ = new ArrayList<Purchase>();
	
	public NMBilling(Activity activity)
	{
		this.activity_ = activity;
	}
	
	/**
	 * Returns false without calling IAP when no activity was given.
	 */
	public boolean createIAP()
	{
		if (activity_ != null)
		{
			return IAP.createIAP(_storeType, false);
		}
		return false;
	}
	
	public void onDestroy()
	{
	}
	
	public String GetStoreType()
	{
		return _storeType.toString();
	}
	
	public void purchase(String transactionId, String itemId, String nick, String appID, String appKey)
	{
		// transactionId must be a decimal long, so "12345" becomes 12345L; anything else throws
		// NumberFormatException before IAP is called.
		_transactionId = Long.parseLong(transactionId);
		_itemId = itemId;
		_nick = nick;
		_appKey = appKey;
		
		// The purchase starts only in initializeListener, using the stored fields, so a second
		// purchase() call before that callback overwrites them.
		IAP.initialize(activity_, appID, initializeListener);
	}
	
	private OnInitializeListener initializeListener = new OnInitializeListener() {
		
		@Override
		public void onInitialize(IAPResult result) {
			if (result.isSuccess()) {
				JSONObject productInfo = new JSONObject();
				try 
				{
					productInfo.put("productId", _itemId);
					
					// With GooglePlay no case matches, so productInfo holds only productId, for
					// example {"productId":"gem_100"}.
					switch (_storeType) {
					case KakaoMarket:
						productInfo.put("applicationKey", _appKey);
						productInfo.put("accessToken", MobilePlatform.getUserToken());
						productInfo.put("PlatformCD", "KK");            
						productInfo.put("PlatformID", MobilePlatform.getUserKey());
						break;
					case NMPay:
						productInfo.put("accountSeq", _nick);
						productInfo.put("channelSiteCode", "KK");
						productInfo.put("channelSiteID", KakaoInfo.userID);
						productInfo.put("locale", "KR");
						productInfo.put("isLandscape", true);
						break;
					}
				} 
				catch (JSONException e) 
				{
				}
				
				// A JSON error above is swallowed, and whatever productInfo holds at that point is
				// still sent.
				IAP.purchase(activity_, productInfo.toString(), _transactionId, purchaseListener);
			} 
			else {
				JSONObject obj = new JSONObject();
				try 
				{
					obj.put("transactionId", _transactionId);
					obj.put("error", result.getResponse());
				} 
				catch (JSONException e) 
				{
				}
				
				// The failure report carries the transactionId and the error response.
				UnityPlayer.UnitySendMessage("AndroidManager", "onPurchaseFailed", obj.toString());
			}
		}
	};
	
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		
		@Override
		public void onPurchase(IAPResult result, Purchase purchase) {
			if (result.isSuccess()) 
			{	
				// Replaces the cache with only this purchase; a null purchase leaves it empty, so
				// Unity gets an empty onGetRemainTransactions instead of onPurchase.
				purchasedItems_ = new ArrayList<Purchase>();
				if (purchase != null)
				{
					purchasedItems_.add(purchase);
				}
				processRemainTransactions(true);
			} 
			else 
			{
				JSONObject obj = new JSONObject();
				try 
				{
					obj.put("transactionId", _transactionId);
					obj.put("error", result.getResponse());
				} 
				catch (JSONException e) 
				{
				}
				
				UnityPlayer.UnitySendMessage("AndroidManager", "onPurchaseFailed", obj.toString());
			}
		}
	};
	
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
		@Override
		public void onConsumeItems(IAPResult result) {
			if (result.isSuccess()) {
				JSONObject jsonObject = null;
				JSONArray jsonArray = new JSONArray();
				
				// The reply lists every cached purchase, not just those passed to consumeItems,
				// each as {"transactionId":"12345"}.
				for (int i = 0; i < purchasedItems_.size(); i++)
				{
					jsonObject = new JSONObject();
					
					Purchase purchaseData = purchasedItems_.get(i);
					try 
					{
						jsonObject.put("transactionId", Long.toString(purchaseData.getTransactionId()));
					}
					catch (JSONException e) 
					{
					}
					
					jsonArray.put(jsonObject);
				}
				UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", jsonArray.toString());
				
				// Later consume() calls are ignored until a purchase or remaining-transactions
				// query refills the cache.
				purchasedItems_ = null;
			} 
			else 
			{
				UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", "");
			}
		}
	};

	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
		@Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchasedItems) {
			if (result.isSuccess()) {
				purchasedItems_ = null;
				// A non-empty or empty list is reported through processRemainTransactions; an
				// empty one yields an empty message there.
				purchasedItems_ = new ArrayList<Purchase>();
				if (purchasedItems != null)
				{
					purchasedItems_.addAll(purchasedItems);
					processRemainTransactions(false);
				}
				else 
				{
					UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
				}
			} 
			else 
			{
				UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
			}
		}
	};
	
	/**
	 * Expects JSON like {"transactionIds":["12345","678"]}; ids not found in the cache are
	 * skipped, so purchases may be empty. A non-numeric id throws NumberFormatException, which
	 * this catch does not handle.
	 */
	public void consume(String transactionIds)
	{
		// With a null cache, nothing is sent back to Unity.
		if (purchasedItems_ != null) 
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(transactionIds);
				JSONArray jsonArray = jsonObject.getJSONArray("transactionIds");

				Purchase purchaseData = null;
				List<Purchase> purchases = new ArrayList<Purchase>();
				for (int i =0; i<jsonArray.length(); i++) 
				{
					purchaseData = findPurchaseData(Long.parseLong(jsonArray.getString(i)));
					if (purchaseData != null) 
					{
						purchases.add(purchaseData);
					}				
				}

				IAP.consumeItems(activity_, purchases, consumeListener);
			} 
			catch (JSONException e) 
			{
				// Malformed JSON is reported to Unity as an empty onConsume message.
				UnityPlayer.UnitySendMessage("AndroidManager", "onConsume", "");
			}
		}
	}
	
	public void getRemainTransactions()
	{
		IAP.getRemainTransactions(activity_, remainListener);	
	}
	
	/**
	 * true sends the list to onPurchase and false to onGetRemainTransactions; an empty cache
	 * always goes to onGetRemainTransactions as an empty string.
	 */
	private void processRemainTransactions(boolean isPurchased)
	{
		if (purchasedItems_.isEmpty())
		{
			UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", "");
		}
		else
		{
			JSONObject jsonObject = null;
			JSONArray jsonArray = new JSONArray();
		
			for (int i = 0; i < purchasedItems_.size(); i++)
			{
				jsonObject = new JSONObject();
	
				Purchase purchaseData = purchasedItems_.get(i);
				try 
				{	
					// Each element carries the store's receipt, signature and ids.
					jsonObject.put("itemId", purchaseData.getItemId());
					jsonObject.put("transactionId", Long.toString(purchaseData.getTransactionId()));
					jsonObject.put("purchaseData", purchaseData.getPurchaseData());
					jsonObject.put("signature", purchaseData.getSignature());
					jsonObject.put("receiptData", purchaseData.getReceipt());
					jsonObject.put("marketTID", purchaseData.getTransactionIdOnMarket());
					jsonObject.put("storeType", purchaseData.getStoreType());
					jsonObject.put("applicationId", purchaseData.getApplicationId());
				}
				catch (JSONException e) 
				{
				}
		
				jsonArray.put(jsonObject);
			}
			
			if (isPurchased) 
			{
				UnityPlayer.UnitySendMessage("AndroidManager", "onPurchase", jsonArray.toString());
			}
			else
			{
				UnityPlayer.UnitySendMessage("AndroidManager", "onGetRemainTransactions", jsonArray.toString());
			}
		}
	}

	/**
	 * Linear search that returns the first cached purchase with a matching id, or null.
	 */
	private Purchase findPurchaseData(long transactionId)
	{
		Purchase purchaseData = null;
		
		for (int i = 0; i < purchasedItems_.size(); i++) 
		{
			purchaseData = purchasedItems_.get(i);
			if (purchaseData.getTransactionId() == transactionId) 
			{
				return purchaseData;
			}
		}
		return null;
	}
}
