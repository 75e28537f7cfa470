/*
 * Runs one-time in-app purchases through the Play Billing client and reports each outcome to
 * WyMiddle.sPayCallbackListener. initPay gets a server order id from the SDK; startPay connects,
 * retrying after disconnects; launchPurchaseFlow then looks up the product and opens the billing
 * flow with that id attached. purchaseUpdateListener sends each bought item to processPurchase for
 * a server check, and the callback classes consume the token afterwards. connect and
 * checkUnfinishedOrders query purchases still owned and walk that list one item at a time through
 * restoreIndex. Price, currency and order id live in fields and are also saved per order id in
 * SpUtils, so a later restore can still look them up.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.ui.dialog.LoadingDialogManager;
import com.lorlenix.sdk.utils.LogUtils;
import com.lorlenix.sdk.utils.ResourceUtils;
import com.lorlenix.sdk.utils.SpUtils;
import com.lorlenix.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class GooglePayManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile GooglePayManager instance;
    /**
     * Built lazily by initBillingClient on the first connect or startPay; queryUnfinishedPurchases
     * checks it for null, but launchPurchaseFlow and consumePurchase assume it already exists.
     */
    private BillingClient billingClient;

    /**
     * Server order id of the current payment: set by startPay, reloaded from "xx_order_id" when
     * empty, attached to the billing flow and used as the key of the saved order info.
     */
    public String orderId = "";
    /**
     * Formatted price of the product being bought; SinglePurchaseCallback reports a purchase to ad
     * tracking only when this and currencyCode are both non-empty.
     */
    public String price = "";
    /**
     * Filled from product details at launch or, when still empty, from saved order info in
     * processPurchase.
     */
    public String currencyCode = "";
    /**
     * Set true once a billing flow has opened; the next checkUnfinishedOrders clears it instead of
     * querying.
     */
    private boolean needRestore = false;

    /**
     * Double-checked lazy creation: the unlocked null check keeps later calls cheap, and the check
     * inside the lock stops two threads from both creating an instance.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (FusionAdTrackingManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    /**
     * On a successful setup, connectBilling goes straight on to query unfinished purchases, so
     * calling this also restores any that are still owned.
     */
    public void connect(Activity activity) {
        connectBilling(activity);
    }

    /**
     * Every purchase result from a launched flow goes to purchaseUpdateListener, the only listener
     * set here.
     */
    private void initBillingClient(Activity activity) {
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Needs billingClient to be ready; startPay ensures this. Only a flow that actually opens
     * stores price and currency; every failure path ends in sendFailMessage, which also hides the
     * loading dialog.
     */
    final void launchPurchaseFlow(Activity activity, WyPayInfo wyPayInfo) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(wyPayInfo.getItemId())
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // The dialog shown by startPay is dismissed as soon as the query answers,
                        // whatever its result.
                        hideLoading();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (productDetailsList.size() > 0) {
                                try {
                                    // Only the first entry is used because exactly one product id
                                    // was requested; a product without a one-time offer fails
                                    // here.
                                    if (productDetailsList.get(0) != null && productDetailsList.get(0).getOneTimePurchaseOfferDetails() != null) {
                                        price = Objects.requireNonNull(productDetailsList.get(0).getOneTimePurchaseOfferDetails()).getFormattedPrice();
                                        currencyCode = Objects.requireNonNull(productDetailsList.get(0).getOneTimePurchaseOfferDetails()).getPriceCurrencyCode();

                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                        productDetailsParamsList.add(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetailsList.get(0))
                                                        .build()
                                        );
                                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList)
                                                .setObfuscatedAccountId(orderId)
                                                .build();

                                        BillingResult launchResult = billingClient.launchBillingFlow(activity, billingFlowParams);
                                        int resultCode = launchResult.getResponseCode();
                                        // OK only means the flow opened; the real outcome arrives
                                        // later in purchaseUpdateListener. Saving price and
                                        // currency under orderId lets processPurchase recover them
                                        // from SpUtils.
                                        if (resultCode == BillingClient.BillingResponseCode.OK) {
                                            setNeedRestore(true);
                                            saveOrderInfo(productDetailsList.get(0), orderId);
                                        } else {
                                            LogUtils.debug("Failed to create Google order:" + resultCode);
                                            sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",google failed to create order:" + resultCode);
                                        }
                                    } else {
                                        LogUtils.debug("Failed to create Google order,ProductDetails.get(0) is null");
                                        sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",msg:ProductDetails.get(0) is null");
                                    }
                                } catch (Exception e) {
                                    LogUtils.debug("Failed to create Google order,msg:" + e);
                                    sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + "Failed to create Google order,msg:" + e);
                                }
                            } else {
                                LogUtils.debug("Failed to create order,The list is empty");
                                sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",Failed to create order,The list is empty");
                            }
                        } else {
                            LogUtils.debug("Failed to get the order list:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                            sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",Failed to get the order list:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    // Skips one check right after a purchase flow was launched, since that purchase is handled by the update listener.
    public void checkUnfinishedOrders() {
        if (!needRestore) { //补单
            queryUnfinishedPurchases("");
        } else {
            setNeedRestore(false);
        }
    }

    /**
     * Payment starts only when the SDK returns a non-empty order id; an empty result starts
     * nothing and sends no message.
     */
    public void initPay(Activity activity, WyPayInfo info) {
        WySDK.fusionSdkPayInit(activity, info, new CallBackListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    startPay(activity, info, result);
                }
            }

            @Override
            public void onFail(String error) {
                sendFailMessage(error);
            }
        });
    }

    /**
     * An empty orderId keeps the previous one. The id is also saved under "xx_order_id" so
     * purchaseUpdateListener can reload it when the field is empty.
     */
    public void startPay(Activity activity, WyPayInfo wyPayInfo, String orderId) {
        showLoading(activity);
        if (!TextUtils.isEmpty(orderId)) {
            this.orderId = orderId;
            SpUtils.getInstance().putString("xx_order_id", orderId);
        }
        if (activity != null) {
            if (billingClient == null) {
                initBillingClient(activity);
            }
            if (billingClient.isReady()) {
                launchPurchaseFlow(activity, wyPayInfo);
            } else {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // This counter is shared with connectBilling and is reset here whatever
                        // the setup result.
                        disconnectRetryCount = 0;
                        hideLoading();
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            launchPurchaseFlow(activity, wyPayInfo);
                        } else {
                            LogUtils.debug("Failed to connect to Google service:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                            sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",Failed to connect to Google service:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // Each disconnect reruns all of startPay after 1000 ms, which shows the
                        // loading dialog again; the count is only logged and is not compared to a
                        // limit here.
                        disconnectRetryCount++;
                        LogUtils.debug("onBillingServiceDisconnected onError:重试" + disconnectRetryCount + "次");
                        // The no-argument Handler posts to the looper of the thread running this
                        // callback.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                startPay(activity, wyPayInfo, orderId);
                            }
                        }, 1000);
                    }
                });
            }
        } else {
            // With no activity nothing connects, and the user sees only a toast; no fail message
            // reaches the pay callback.
            hideLoading();
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_parameter_error", "string")));
        }
    }

    /**
     * Only OK with a non-empty list counts as success; USER_CANCELED and every other code become
     * fail messages.
     */
    private final PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {
        LogUtils.debug("支付结果监听：" + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && purchases.size() > 0) {
            // Sent once, before any server check, so the caller's onSuccess does not mean the
            // server has verified the purchase.
            sendSuccessMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_success", "string")));
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped here; only PURCHASED ones are sent for checking.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // When the field is empty, for example in a fresh instance, the id that
                    // startPay saved is used instead.
                    if (TextUtils.isEmpty(orderId)) {
                        orderId = SpUtils.getInstance().getString("xx_order_id", "");
                    }
                    // The server check runs only when both an order id and the tracking client id
                    // are known; otherwise the purchase is left unconsumed.
                    if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(FusionAdTrackingManager.getInstance().googleClientId)) {
                        processPurchase(purchase, null, "");
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_already_cancel_pay", "string")));
        } else {
            // Handle any other error codes.
            LogUtils.debug(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",PurchasesUpdatedListener，ResponseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
            sendFailMessage(ResourceUtils.getString(ResourceUtils.getResourceId("wy_pay_fail", "string")) + ",PurchasesUpdatedListener，ResponseCode:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage());
        }
    };

    /**
     * Looks up INAPP purchases the account still owns and hands a non-empty list to
     * processPurchase, starting at the current restoreIndex. An empty list reports failure to
     * sCallBackListenerCheckGoogleOrder. The result code is not checked, and nothing runs while
     * billingClient is null.
     */
    public void queryUnfinishedPurchases(String orderId) {
        if (billingClient != null) {
            billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP,
                    (billingResult, list) -> {
                        if (list.size() > 0) {
                            LogUtils.info("补单：" + list.toString());
                            processPurchase(null, list, orderId);
                        } else {
                            if (null != WySDK.sCallBackListenerCheckGoogleOrder) {
                                WySDK.sCallBackListenerCheckGoogleOrder.onFail("check google order fail");
                            }
                        }
                    });
        }
    }

    // Sends a single purchase, or the purchase at restoreIndex of a restore list, to the server for checking.
    void processPurchase(Purchase purchase, List<Purchase> purchases, String orderId) {
        // The account id read from the purchase is the order id set in launchPurchaseFlow; if it
        // is empty, the orderId field is used, and it then serves as the key for the saved price
        // and currency.
        String obfuscatedAccountId = "";
        if (purchase != null) {
            if (purchase.getAccountIdentifiers() != null
                    && purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            if (TextUtils.isEmpty(obfuscatedAccountId) && !TextUtils.isEmpty(this.orderId)) {
                obfuscatedAccountId = this.orderId;
            }
            if (TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(obfuscatedAccountId)) {
                currencyCode = getCurrencyCode(obfuscatedAccountId);
            }
            String orderPrice = "";
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                orderPrice = getPrice(obfuscatedAccountId);
            }
            // A price already set by launchPurchaseFlow is kept; only an empty field takes the
            // saved value.
            if (TextUtils.isEmpty(price) && !TextUtils.isEmpty(orderPrice)) {
                price = orderPrice;
            }
            // Only the purchase's first product is sent; SinglePurchaseCallback consumes the token
            // and ends the flow.
            FacebookLoginManager.getInstance().notifyCheckOrder(purchase.getPackageName(), FusionAdTrackingManager.getInstance().googleClientId,
                    purchase.getPurchaseToken(), purchase.getProducts().get(0), purchase.getOrderId(),
                    String.valueOf(purchase.getPurchaseTime()), purchase.isAcknowledged(), obfuscatedAccountId, orderPrice,
                    this.currencyCode,
                    orderId,
                    new SinglePurchaseCallback(this, purchase, obfuscatedAccountId, orderId));
        } else if (purchases != null && restoreIndex + 1 <= purchases.size()) {
            // This branch runs while restoreIndex < size. With two purchases, indexes 0 and 1 are
            // checked here; the callback then raises the index to 2 and the call falls through to
            // the reset below.
            if (Objects.requireNonNull(purchases.get(restoreIndex).getAccountIdentifiers()).getObfuscatedAccountId() != null) {
                obfuscatedAccountId = Objects.requireNonNull(purchases.get(restoreIndex).getAccountIdentifiers()).getObfuscatedAccountId();
            }
            if (TextUtils.isEmpty(obfuscatedAccountId) && !TextUtils.isEmpty(this.orderId)) {
                obfuscatedAccountId = this.orderId;
            }
            if (TextUtils.isEmpty(currencyCode) && !TextUtils.isEmpty(obfuscatedAccountId)) {
                currencyCode = getCurrencyCode(obfuscatedAccountId);
            }
            String orderPrice = "";
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                orderPrice = getPrice(obfuscatedAccountId);
            }
            // Unlike the single branch, this one does not fill the price field;
            // RestoreListCallback moves on to the next item.
            FacebookLoginManager.getInstance().notifyCheckOrder(purchases.get(restoreIndex).getPackageName(), FusionAdTrackingManager.getInstance().googleClientId,
                    purchases.get(restoreIndex).getPurchaseToken(), purchases.get(restoreIndex).getSkus().get(0), purchases.get(restoreIndex).getOrderId(),
                    String.valueOf(purchases.get(restoreIndex).getPurchaseTime()), purchases.get(restoreIndex).isAcknowledged(), obfuscatedAccountId, orderPrice,
                    this.currencyCode,
                    orderId,
                    new RestoreListCallback(this, purchases, obfuscatedAccountId, orderId));
        } else {
            // Ends the walk, so the next restore list starts at index 0.
            restoreIndex = 0;
        }
    }

    /**
     * Shared by the startPay and connectBilling connection callbacks; it is only logged and reset.
     */
    int disconnectRetryCount = 0;
    /**
     * Caps setup retries in connectBilling; reset to 0 after a success or after giving up.
     */
    int setupRetryCount = 0;

    /**
     * A failed setup retries after 1000 ms while setupRetryCount stays at 3 or below: failures 1
     * to 3 retry, the fourth resets the count and stops, so there are four attempts in all. A
     * disconnect always reconnects after 1000 ms.
     */
    private void connectBilling(Activity activity) {
        if (billingClient == null) {
            initBillingClient(activity);
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    setupRetryCount = 0;
                    disconnectRetryCount = 0;
                    LogUtils.debug("Google 连接成功，code:" + billingResult.getResponseCode());
                    queryUnfinishedPurchases("");
                } else {
                    setupRetryCount++;
                    LogUtils.debug("onBillingSetupFinished,code:" + billingResult.getResponseCode() + ",重试" + setupRetryCount + "次");
                    if (setupRetryCount > 3) {
                        setupRetryCount = 0;
                    } else {
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                connectBilling(activity);
                            }
                        }, 1000);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                disconnectRetryCount++;
                LogUtils.debug("onBillingServiceDisconnected onError:重试" + disconnectRetryCount + "次");
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        connectBilling(activity);
                    }
                }, 1000);
            }
        });
    }

    /**
     * restoreIndex is the position in the current restore list: RestoreListCallback advances it,
     * and processPurchase resets it once the list is used up.
     */
    int restoreIndex = 0;
    /**
     * Counts network retries of a single purchase check; SinglePurchaseCallback allows 5.
     */
    int orderRetryCount = 0;

    /**
     * Consuming lets the one-time product be bought again. The callers pass the account id as
     * orderId, so a successful consume also deletes the order info saved under that id.
     */
    void consumePurchase(String tokenStr, String orderId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(tokenStr)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String token) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtils.debug("消耗成功");
                    if (!TextUtils.isEmpty(orderId)) {
                        clearOrderInfo(orderId);
                    }
                } else {
                    // On failure the saved info stays and the purchase stays owned, so a later
                    // queryUnfinishedPurchases returns it again.
                    LogUtils.debug("消耗失败,code:" + billingResult.getResponseCode() + ",msg:" + billingResult.getDebugMessage() + ",purchaseToken:" + token);
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Counts network retries of the current restore item; RestoreListCallback allows 5.
     */
    int restoreRetryCount = 0;
    /**
     * Delivers results on the looper of the thread that created this instance: what 1 goes to
     * onSuccess and what 2 to onFail, with an empty string when "msg" is missing or empty.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    //success
                    String result = "";
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        result = message.getData().getString("msg");
                    }
                    if (WyMiddle.sPayCallbackListener != null) {
                        WyMiddle.sPayCallbackListener.onSuccess(result);
                    }
                    break;
                case 2:
                    //error
                    String error = "";
                    if (!TextUtils.isEmpty(message.getData().getString("msg"))) {
                        error = message.getData().getString("msg");
                    }
                    if (WyMiddle.sPayCallbackListener != null) {
                        WyMiddle.sPayCallbackListener.onFail(error);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Posting through messageHandler means the pay callback runs later on the handler's thread,
     * never inside the caller's stack.
     */
    final void sendFailMessage(String errorStr) {
        hideLoading();
        Message failMsg = new Message();
        failMsg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putString("msg", errorStr);
        failMsg.setData(bundle);
        messageHandler.sendMessage(failMsg);
    }

    private void sendSuccessMessage(String response) {
        hideLoading();
        Message successMsg = new Message();
        successMsg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("msg", response);
        successMsg.setData(bundle);
        messageHandler.sendMessage(successMsg);
    }

    private void setNeedRestore(boolean needRestore) {
        this.needRestore = needRestore;
    }

    /**
     * Reads "price_currency_code" from the info saved by saveOrderInfo; returns "" when it is
     * missing.
     */
    private String getCurrencyCode(String orderId) {
        String result = "";
        LinkedHashMap<String, String> serializableMap = getOrderInfo(orderId);
        if (!TextUtils.isEmpty(serializableMap.get("price_currency_code"))) {
            result = serializableMap.get("price_currency_code");
        }
        return result;
    }

    /**
     * Reads "price" from the same saved map, with "" as the fallback.
     */
    private String getPrice(String orderId) {
        String result = "";
        LinkedHashMap<String, String> serializableMap = getOrderInfo(orderId);
        if (!TextUtils.isEmpty(serializableMap.get("price"))) {
            result = serializableMap.get("price");
        }
        return result;
    }

    /**
     * Called only after a successful consume, so info stays saved for any purchase that is not yet
     * consumed.
     */
    private void clearOrderInfo(String orderId) {
        SpUtils.getInstance().remove(orderId);
    }

    private LinkedHashMap<String, String> getOrderInfo(String orderId) {
        return SpUtils.getInstance().getMap(orderId);
    }

    private void showLoading(Activity activity) {
        LoadingDialogManager.getInstance().show(activity);
    }

    final void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    /**
     * Saves a map under the order id with keys "xxOrderId", "price" and "price_currency_code",
     * leaving empty values out. getPrice and getCurrencyCode read it back, and any exception is
     * only logged.
     */
    private void saveOrderInfo(ProductDetails productDetails, String orderId) {
        try {
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                LinkedHashMap<String, String> serializableMap = new LinkedHashMap<>();
                if (!TextUtils.isEmpty(orderId)) {
                    serializableMap.put("xxOrderId", orderId);
                }
                if (!TextUtils.isEmpty(productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice())) {
                    serializableMap.put("price", productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                }
                if (!TextUtils.isEmpty(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode())) {
                    serializableMap.put("price_currency_code", productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                }
                SpUtils.getInstance().putMap(orderId, serializableMap);
            } else {
                LogUtils.debug("save google order info error,purchase.getOneTimePurchaseOfferDetails() is null");
            }
        } catch (Exception e) {
            LogUtils.debug("save google order info error:" + e);
        }

    }
}
