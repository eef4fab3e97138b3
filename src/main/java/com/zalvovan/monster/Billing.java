/*
 * Connects a Unity game to a store billing library (IAP) and reports each result back to the Unity
 * object "PlatformPlugins" through UnitySendMessage. createIAP must run before every other call,
 * because it stores the store type and activity that purchase, consume, getRemainTransactions and
 * getSkuList pass on to IAP. Every store call is asynchronous, and its callback builds JSON and
 * sends it to Unity. _purchasedItems holds the purchases from the latest successful purchase or
 * remaining-transactions query, and consume later reports their transaction ids.
 */
package com.zalvovan.monster;

import android.app.Activity;

import com.zalvovan.Kakao;
import com.zalvovan.Session;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.ConsumeData;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.PurchaseData;
import net.zalvovan.m.billing.raven.refer.SkuData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Billing {
    /**
     * Compared against the store type given to createIAP; KakaoMarket makes purchase attach the
     * Kakao access token.
     */
    public class StoreType {
        public static final String GooglePlay = "googleplay";
        public static final String KakaoMarket = "kakaomarket";
    }

    private boolean _isCreated = false;
    private String  _storeType;
    /**
     * Id parsed from the last purchase call, echoed back to Unity in onPurchaseFailed.
     */
    private long    _transactionId;
    private Activity _activity = null;
    /**
     * Replaced by the purchase and getRemainTransactions callbacks; read by consume and
     * processRemainTransactions.
     */
    private List<Purchase> _purchasedItems = new ArrayList<Purchase>();
    public Billing() {
    }

    /**
     * A null activity returns false and leaves all state untouched; otherwise store type and
     * activity are kept even when IAP.createIAP returns false.
     */
    public boolean createIAP(String storeType, Activity activity) {
        if (activity == null) {
            return false;
        }
        _storeType = storeType;
        _activity = activity;
        _isCreated = IAP.createIAP(_storeType, false);
        return _isCreated;
    }

    public void setZone(String zoneName) {
        IAP.setZone(zoneName);
    }

    public String GetStoreType()
    {
        return IAP.getStoreType();
    }

    public void purchase(String productIndex, String productId, String transactionUid, String userName, String userAddr, String productName)
    {
        _transactionId = Long.parseLong(productIndex);
    }

    public void purchase(String productIndex, String productId)
    {
        // productIndex must be a decimal long, e.g. "1024" becomes 1024; anything else throws
        // NumberFormatException before any store call.
        _transactionId = Long.parseLong(productIndex);
        // The purchase is tied to the current session's player id and the requested productId.
        PurchaseData purchaseData = new PurchaseData(Session.getInstance().getPlayerID(), "zalvovan", productId);
        purchaseData.setTransactionId(_transactionId);
        // _storeType is set only by createIAP, so calling purchase first fails here.
        if ( _storeType.equals(StoreType.KakaoMarket)) {
            purchaseData.setAccessToken(Kakao.getAccessToken());
        }
        IAP.purchase(_activity, purchaseData, (result, purchase) -> {
            IAPResult r = result;
            Purchase p = purchase;
            if (r.isSuccess())
            {
                // On success the list holds only this purchase, so processRemainTransactions(true)
                // reports it as onPurchase; a null purchase leaves the list empty and Unity gets
                // an empty onGetRemainTransactions instead.
                _purchasedItems = new ArrayList<>();
                if ( p != null)
                {
                    _purchasedItems.add(p);
                }
                processRemainTransactions(true);
            }
            else
            {
                // Unity receives {"transactionId":1024,"error":...}; a JSONException is ignored,
                // so the object may be partial.
                JSONObject transactionObject = new JSONObject();
                try {
                    transactionObject.put("transactionId", _transactionId);
                    transactionObject.put("error", r.getResponse());
                }
                catch (JSONException e) {
                }
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onPurchaseFailed", transactionObject.toString());
            }
        });

    }

    /**
     * On success the reported ids come from _purchasedItems, not from strJsonArray, e.g.
     * [{"transactionId":"1024"}], and the list is then set to null; on failure onConsume gets an
     * empty string.
     */
    public void consume(String strJsonArray,boolean isConsumable) {
        ConsumeData consumeData = new ConsumeData(isConsumable, strJsonArray);
        IAP.consumeItems(_activity, consumeData, result -> {
            IAPResult r = result;
            if (r.isSuccess()) {
                JSONArray strInapAry = new JSONArray();
                for ( int i = 0; i < _purchasedItems.size(); i++ ) {
                    JSONObject transactionObject = new JSONObject();
                    Purchase purchase = _purchasedItems.get(i);
                    try {
                        transactionObject.put("transactionId", Long.toString(purchase.getTransactionId()));
                    } catch (JSONException e) {
                    }
                    strInapAry.put(transactionObject);
                }
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onConsume", strInapAry.toString());
                _purchasedItems = null;
            } else {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onConsume", "");
            }
        });

    }

    /**
     * On success the list is rebuilt from the returned transactions and reported as
     * onGetRemainTransactions; a null list or a failure sends an empty string, and an empty list
     * does too via processRemainTransactions.
     */
    public void getRemainTransactions() {
        IAP.getRemainTransactions(_activity, (result, transactions) -> {
            IAPResult r = result;
            if (r.isSuccess())
            {
                _purchasedItems = null;
                _purchasedItems = new ArrayList<Purchase>();
                List<Purchase> remainTransactions = transactions;
                if ( remainTransactions != null) {
                    _purchasedItems.addAll(remainTransactions);
                    processRemainTransactions(false);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetRemainTransactions", "");
                }
            }
            else
            {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetRemainTransactions", "");
            }
        });
    }

    /**
     * Each SKU is sent as its own JSON object; an entry that throws is printed and skipped, so the
     * array can be shorter than skuList. A null or empty list, or a failure, sends an empty
     * string.
     */
    public void getSkuList(String itemType, String skuArray) {
        SkuData skuData = new SkuData(_storeType, itemType, skuArray);
        IAP.skuList(_activity, skuData, (result, skuList) -> {
            if (result.isSuccess()) {
                if ( skuList != null && skuList.size() > 0 ) {
                    JSONArray strSkuAry = new JSONArray();
                    for ( int i = 0; i < skuList.size(); i++ ) {
                        try {
                            JSONObject jsonobject = skuList.get(i).getJSONObject();
                            strSkuAry.put(jsonobject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetSkuList", strSkuAry.toString());
                }
                else
                {
                    UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetSkuList", "");
                }
            }
            else
            {
                UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetSkuList", "");
            }
        });
    }

    /**
     * validate picks the Unity method: true gives onPurchase, false gives onGetRemainTransactions.
     * An empty list always sends an empty onGetRemainTransactions, whatever validate is.
     */
    private void processRemainTransactions(boolean validate) {
        if ( _purchasedItems.isEmpty() ) {
            UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetRemainTransactions", "");
            return;
        }

        JSONArray strInapAry = new JSONArray();
        // Each purchase becomes one object with eight fields, transactionId written as a string; a
        // JSONException stops filling that object, and it is still added.
        for ( int i = 0; i < _purchasedItems.size(); i++ ) {
            JSONObject transactionObject = new JSONObject();
            Purchase purchase = _purchasedItems.get(i);
            try {
                transactionObject.put("itemId", purchase.getProductId());
                transactionObject.put("transactionId", Long.toString(purchase.getTransactionId()));
                transactionObject.put("purchaseData", purchase.getPurchaseData());
                transactionObject.put("signature", purchase.getSignature());
                transactionObject.put("receiptData", purchase.getReceipt());
                transactionObject.put("marketTID", purchase.getTransactionIdOnMarket());
                transactionObject.put("storeType", purchase.getStoreType());
                transactionObject.put("applicationId", purchase.getApplicationId());
            } catch (JSONException e) {
            }
            strInapAry.put(transactionObject);
        }
        if(validate)
        {
            UnityPlayer.UnitySendMessage("PlatformPlugins", "onPurchase", strInapAry.toString());
        }
        else
        {
            UnityPlayer.UnitySendMessage("PlatformPlugins", "onGetRemainTransactions", strInapAry.toString());
        }
    }
}
