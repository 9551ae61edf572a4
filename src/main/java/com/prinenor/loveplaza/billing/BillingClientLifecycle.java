/*
 * Wraps the Google Play BillingClient in a process-wide singleton driven by an Android lifecycle:
 * ON_CREATE builds the client and connects, and ON_DESTROY disconnects. A successful setup
 * triggers queryPurchases. Both its results and the purchases made through launchBillingFlow reach
 * processPurchases, which posts them to purchaseUpdates. querySkuDetails fills skuDetailsLiveData
 * with a map keyed by SKU, which getSkuDetails reads, so its response must have arrived before
 * launchBillingFlow can find a product. Every method that uses billingClient needs create to have
 * run first, since the client is null until then.
 */
package com.prinenor.loveplaza.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.prinenor.loveplaza.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * 将Google Play结算库的功能包装到LiveData中的JetPack库生命周期库的实现
 */

public class BillingClientLifecycle implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener {

    /**
     * Billing客户端，用于连接Google Play商店
     */
    private BillingClient billingClient;

    /**
     * 来自Google Play商店的商品详细信息的数据源
     */
    public MutableLiveData<Map<String, SkuDetails>> skuDetailsLiveData;

    /**
     * 购买更新的数据源 
     */
    public event.LiveEvent<List<Purchase>> purchaseUpdates = new event.LiveEvent<>();

    /**
     * Kept so that create can build a new BillingClient on every ON_CREATE.
     */
    private final Application application;

    /**
     * volatile makes the unlocked first check in getInstance see a fully built object under
     * double-checked locking.
     */
    private volatile static BillingClientLifecycle instance = null;

    /**
     * The Application argument is used only by the call that creates the instance; later calls
     * return the existing one and ignore it.
     */
    public static BillingClientLifecycle getInstance(Application applicationContext) {
        if (instance == null) {
            synchronized (BillingClientLifecycle.class) {
                if (instance == null) {
                    instance = new BillingClientLifecycle(applicationContext);
                }
            }
        }
        return instance;
    }

    private BillingClientLifecycle(Application application) {
        this.application = application;
        skuDetailsLiveData = new MutableLiveData<>();
        billingClient = null;
    }

    /**
     * A client that is still ready from an earlier ON_CREATE is closed first, so at most one
     * connection held by this object stays open. The new client reports purchases to
     * onPurchasesUpdated through setListener(this).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
        AppLog.logDebugWithTag("BillingClientLifecycle", "ON_CREATE");

        if (billingClient != null && billingClient.isReady()) {
          AppLog.logDebugWithTag("BillingClientLifecycle", "BillingClient can only be used once -- closing connection and reconnect");
          billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // A freshly built client is not ready, so this connects; the outcome arrives later in
        // onBillingSetupFinished or onBillingServiceDisconnected.
        if (!billingClient.isReady()) {
          AppLog.logDebugWithTag("BillingClientLifecycle", "BillingClient: Start connection...");
          billingClient.startConnection(this);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchaseList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        AppLog.logDebugWithTag("BillingClientLifecycle", String.format("x: %s %s", responseCode, debugMessage));
        // These are BillingClient response codes: 0 OK, 1 user canceled, 5 developer error and 7
        // item already owned. Only OK forwards purchases, and a null list is still posted so that
        // observers get an event. Any other code, listed or not, is only logged or ignored.
        switch (responseCode) {
            case 0:
                if (purchaseList == null) {
                  AppLog.logDebugWithTag("BillingClientLifecycle", "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                  AppLog.logDebugWithTag("BillingClientLifecycle", "onPurchasesUpdated: " + purchaseList);
                    processPurchases(purchaseList);
                }
                break;
            case 1:
              AppLog.logDebugWithTag("BillingClientLifecycle", "onPurchasesUpdated: USER_CANCELED the purchase");
                break;
            case 7:
              AppLog.logDebugWithTag("BillingClientLifecycle", "onPurchasesUpdated: The user already owns this item");
                break;
            case 5:
              AppLog.logDebugWithTag(
                      "BillingClientLifecycle",
                      "onPurchasesUpdated: Developer error means that Google Play " +
                              "does not recognize the configuration. If you are just getting started, " +
                              "make sure you have configured the application correctly in the " +
                              "Google Play Console. The SKU product ID must match and the APK you " +
                              "are using must be signed with release keys."
              );
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        AppLog.logDebugWithTag("BillingClientLifecycle", "ON_DESTROY");
        // This needs create to have run, since billingClient starts null; a client that is not
        // ready is left as it is.
        if (billingClient.isReady()) {
          Log.d("BillingClientLifecycle", "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Log.d("BillingClientLifecycle", "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // Only OK (0) queries owned purchases; a failed setup is logged and not retried.
        if (responseCode == 0) {
            queryPurchases();
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult,
            List<Purchase> list) {
        // The response code is not checked here; whatever list arrives, empty or not, is posted to
        // purchaseUpdates.
        processPurchases(list);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // On OK, SKUs become map keys, so a repeated SKU keeps its last entry. A null list posts
        // an empty map, which makes getSkuDetails return null for every SKU. Any other code keeps
        // the previous map. postValue delivers on the main thread later, so getValue may still
        // show the old map right after this returns.
        switch (responseCode) {
            case 0:
              AppLog.logDebugWithTag("BillingClientLifecycle",
                      "onSkuDetailsResponse: " + responseCode + " " + debugMessage +
                              " skuDetailsList: " + skuDetailsList);
                if (skuDetailsList == null) {
                  AppLog.logDebugWithTag("BillingClientLifecycle", "onSkuDetailsResponse: Null");
                    skuDetailsLiveData.postValue(Collections.emptyMap());
                } else {
                    Map<String, SkuDetails> newSkuDetailsListMap = new HashMap<>();
                    for (SkuDetails skuDetails : skuDetailsList) {
                        newSkuDetailsListMap.put(skuDetails.getSku(), skuDetails);
                    }
                    skuDetailsLiveData.postValue(newSkuDetailsListMap);
                  AppLog.logDebugWithTag("BillingClientLifecycle", "onSkuDetailsResponse: " + newSkuDetailsListMap);
                }
                break;
            default:
              AppLog.logDebugWithTag("BillingClientLifecycle", "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // No reconnect is attempted here; isReady stays false until create runs again, so
        // queryPurchases returns early and launchBillingFlow logs an error.
        AppLog.logDebugWithTag("BillingClientLifecycle", "onBillingServiceDisconnected");
    }

    public void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Consumption runs asynchronously and its result is only logged; response code 0 means the
        // purchase token was consumed, so the item can be bought again.
        ConsumeResponseListener listener = (billingResult, outToken) -> {
            AppLog.logDebugWithTag("BillingClientLifecycle consumePurchase", purchase + "/" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == 0) {
              AppLog.logDebugWithTag("BillingClientLifecycle consumePurchase", "Success! / " + purchase);
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }



    /**
     * 从已查询的SkuDetails中按SKU查找，找不到时返回null
     */
    public SkuDetails getSkuDetails(String sku) {
        // Reads the current LiveData value, which holds only what onSkuDetailsResponse has posted
        // so far.
        if (skuDetailsLiveData.getValue() != null && skuDetailsLiveData.getValue().containsKey(sku)) {
            return skuDetailsLiveData.getValue().get(sku);
        }
        return null;
    }

    /**
     * 启动购买流程并返回响应码。
     *
     * 找不到对应的SkuDetails时返回100。
     */
    public int launchBillingFlow(Activity activity, String sku, String obfuscatedAccountId) {
        // A client that is not ready is only logged; execution continues to the lookup and the
        // launch call.
        if (!billingClient.isReady()) {
          Log.e("BillingClientLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        SkuDetails skuDetails = getSkuDetails(sku);
        if (skuDetails == null) {
          AppLog.logDebugWithTag("BillingClientLifecycle", "launchBillingFlow: Could not find SkuDetails to make purchase.");
            return 100;
        }

        AppLog.logDebugWithTag("BillingClientLifecycle launchBillingFlow", "obfuscatedAccountId: " + obfuscatedAccountId);
        BillingResult billingResult = billingClient.launchBillingFlow(
                activity,
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build()
        );
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        AppLog.logDebugWithTag("BillingClientLifecycle", "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    /**
     * 查询应用内商品的购买记录，结果交给onQueryPurchasesResponse()处理
     */
    public void queryPurchases() {
        // Returns silently when not ready. Results arrive later through onQueryPurchasesResponse().
        if (!billingClient.isReady()) {
          AppLog.logDebugWithTag("BillingClientLifecycle", "queryPurchases: BillingClient is not ready");
          return;
        }
        // "inapp" is the one-time product type, so subscriptions are not queried.
        billingClient.queryPurchasesAsync("inapp", this);
    }

    public void querySkuDetails(List<String> skuList) {
      AppLog.logDebugWithTag("BillingClientLifecycle", "querySkuDetails");
        // An empty list returns before any query and leaves skuDetailsLiveData unchanged. Unlike
        // queryPurchases, this does not check readiness, and a null list throws.
        if (skuList.size() == 0) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType("inapp")
                .setSkusList(skuList)
                .build();

        AppLog.logDebugWithTag("BillingClientLifecycle", "querySkuDetailsAsync: " + skuList);
        billingClient.querySkuDetailsAsync(params, this);
    }

    /**
     * Posts the list as given, null included, so observers of purchaseUpdates must handle null;
     * nothing here acknowledges or consumes purchases.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        if (purchasesList != null) {
          Log.d("BillingClientLifecycle", "processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
          Log.d("BillingClientLifecycle", "processPurchases: with no purchases");
        }
        purchaseUpdates.postValue(purchasesList);
    }
}
