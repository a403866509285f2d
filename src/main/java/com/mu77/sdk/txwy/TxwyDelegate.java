/*
 * Wraps the static SDKTxwyPassport API for one host activity and reports outcomes to the game
 * layer as JSON strings through JavaHelper.dispatchEvent, under event names such as login_cb,
 * logout_cb, pay_cb, exchange_cb and storeReview_cb. init must run first, because it stores the
 * activity in a static field that the other SDK calls pass along, and it registers the app info.
 * Results arrive later through anonymous listeners created on each call, so each public method
 * returns before its event is dispatched. Exchange inventories are stored by product id through
 * addExchangeItem, read by doExchange, and removed only after a successful exchange.
 */
package com.mu77.sdk.txwy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mu77.aam2.JavaHelper;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;
import com.mu77.isdk.ISdk;
import com.txwy.passport.billing.util.Inventory;
import com.txwy.passport.sdk.SDKTxwyPassport;
import com.txwy.passport.sdk.SDKTxwyPassportInfo;
import com.txwy.passport.sdk.billing.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TxwyDelegate implements ISdk {
    private static final String TAG = "TxwyDelegate";
    // =======构造单例=================
    private static TxwyDelegate instance;


    /**
     * Static, so every instance shares it; it stays null until init runs, and any SDK call made
     * before then receives a null activity.
     */
    private static Activity _activity;
    private static final String appID = "YOUR_APP_ID";

    private static final String language = "tw";

    private static final String appKey = "YOUR_APP_KEY";

    private static final String fuid = "android_tw_jxqst";
    /**
     * onActivityResult checks this request code, and a cancelled result for it finishes the
     * activity.
     */
    private final int REQUEST_PERMISSION_CODE_LOCATION = 10011;
    /**
     * Maps a product id to the Inventory to redeem; calling addExchangeItem again for the same id
     * replaces the earlier entry.
     */
    static Map<String, Inventory> exchangeMap = new HashMap<>();

    /**
     * Creates the instance lazily; synchronized so that two first calls at the same time cannot
     * each create one.
     */
    public static synchronized TxwyDelegate getInstance() {
        if (instance == null) {
            instance = new TxwyDelegate();
        }
        return instance;
    }

    // ======END====================


    public void init(Activity activity, Bundle savedInstanceState) {
        // Stored before the SDK call because every later wrapper method reads it.
        _activity = activity;
        SDKTxwyPassport.setAppInfo(activity, appID, appKey, fuid, language);
    }

    /**
     * Changes the SDK language while running; init sets the language constant as the starting
     * value.
     */
    public void setLanguage(String languageString) {
        SDKTxwyPassport.setLanguage(_activity, languageString);
    }


    public void signIn() {
        // The SDK calls txwyDidPassport once a passport is available, and the payload is then read
        // from getPassportInfo rather than from callback arguments.
        SDKTxwyPassport.signIn(_activity, new SDKTxwyPassport.SignInDelegete() {
            @Override
            public void txwyDidPassport() {
                Log.d(TAG, "txwyDidPassport");
                SDKTxwyPassportInfo info = SDKTxwyPassport.getPassportInfo(_activity);
                // Missing passport info is reported as logout_cb with an empty payload instead of
                // a login event.
                if (info == null) {
                    JavaHelper.dispatchEvent("logout_cb", "");
                    return;
                }
                JSONObject json = new JSONObject();
                try {
                    // The uid is concatenated with an empty string so it is sent as a string, and
                    // the booleans become "1" or "0"; for example a guest with no bound phone
                    // gives isGuest "1" and isBindPhoneNum "0".
                    json.put("user_id", info.uid + "");
                    json.put("token_str", info.sid);
                    json.put("isGuest", info.isGuest ? "1" : "0");
                    json.put("isBindPhoneNum", info.isBindPhoneNum ? "1" : "0");
                } catch (Exception e) {
                }
                // Dispatched even if a put above threw, since that exception is swallowed, so the
                // payload then holds only the fields set before the failure.
                JavaHelper.dispatchEvent("login_cb",json.toString());
            }
        }); // 当用户未登入先登入
    }

    public void signOut() {
        // Fires no event of its own; only signIn's listener reports state.
        SDKTxwyPassport.signOut(_activity);
    }


    /**
     * Signs out and at once starts a new sign-in, whose result comes back through login_cb as
     * usual.
     */
    public void switchAccount() {
        signOut();
        signIn();
    }

    public void trackAccount(String serverId, String roleLevel) {
        // The level defaults to 1 only when roleLevel is null; an empty or non-numeric string
        // makes Integer.valueOf throw NumberFormatException, which this method does not catch.
        Integer level = 1;
        if (roleLevel != null)
            level = Integer.valueOf(roleLevel);
        SDKTxwyPassport.trackAccount(_activity, serverId, level);
    }


    public void bugReport(String serverId, String roleName, String clientVersion) {
        // Passes the server, role and client version on to the SDK unchanged.
        SDKTxwyPassport.bugReport(_activity, serverId, roleName, clientVersion);
    }


    public void userCenter(String serverId, String roleName, String clientVersion) {
        SDKTxwyPassport.userCenter(_activity, serverId, roleName, clientVersion);
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Only the location permission request code is logged here, and a cancelled result for it
        // closes the activity.
        if (requestCode == REQUEST_PERMISSION_CODE_LOCATION) {
            Log.d(TAG, "权限结果:" + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                Log.d(TAG, "权限结果:获取成功");
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "权限结果:获取失败");
                _activity.finish();
            }
        }
        // Every result, the permission one included, is still forwarded so the SDK can finish its
        // own flows.
        SDKTxwyPassport.handleActivityResult(_activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded unchanged so the SDK can handle the permissions it requested itself.
        SDKTxwyPassport.onRequestPermissionsResult(_activity, requestCode, permissions, grantResults);
    }

    /**
     * 弹出评论
     */
    public void storeReview() {
        // The player's choice is sent on storeReview_cb as "0" for review, "1" for wait and "2"
        // for refuse.
        SDKTxwyPassport.storeReview(_activity, new SDKTxwyPassport.storeReviewListener() {
            @Override
            public void onClickReview() {
                JavaHelper.dispatchEvent("storeReview_cb", "0");
            }

            @Override
            public void onClickWait() {
                JavaHelper.dispatchEvent("storeReview_cb", "1");
            }

            @Override
            public void onClickRefuse() {
                JavaHelper.dispatchEvent("storeReview_cb", "2");
            }
        });
    }

    public void queryProductListFromStore(String productIds) {
        // The input is a semicolon-separated list, for example "a;b" gives skus [a, b]; split
        // drops trailing empty strings, so input made only of separators such as ";" gives length
        // 0 and nothing is queried or dispatched, while an empty string still gives one empty id.
        String[] splitStrArr = productIds.split(";");
        if (splitStrArr.length > 0) {
            List<String> skus = new ArrayList<>();
            for (int i = 0; i < splitStrArr.length; i++) {
                skus.add(splitStrArr[i]);
            }
            SDKTxwyPassport.queryWithProducts(_activity, skus, new SDKTxwyPassport.ProductQueringListener() {
                @Override
                public void onQuery(List<SkuDetails> skus) {
                    // Both branches send pay_cb tagged with platform TXWY and code
                    // RECV_PRODUCT_LIST.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("mu77_purchase_platform", PayPlatformType.TXWY.value());
                        json.put("mu77_purchase_code", PurchaseCode.RECV_PRODUCT_LIST.value());
                    } catch (Exception e) {
                    }
                    // A null list is still reported, with empty product_id_price and currency_code
                    // strings.
                    if (skus == null) {
                        try {
                            json.put("product_id_price", "");
                            json.put("currency_code", "");
                        } catch (Exception e) {
                        }
                        JavaHelper.dispatchEvent("pay_cb", json.toString());
                    } else {
                        String currency_code_temp = "";
                        JSONObject itemJson = new JSONObject();
                        // The loop counts from 1 and reads index i - 1, so it still visits every
                        // element; null entries are skipped.
                        for (int i = 1; i <= skus.size(); i++) {
                            SkuDetails skuTemp = skus.get(i - 1);
                            if (skuTemp != null) {
                                // This is overwritten on each entry, so the currency sent is that
                                // of the last non-null sku.
                                currency_code_temp = skuTemp.getPriceCurrencyCode();
                                try {
                                    // Maps sku id to display price; if the same sku id appears
                                    // twice, the later price is kept.
                                    itemJson.put(skuTemp.getSku(), skuTemp.getDisplayPrice());
                                } catch (Exception e) {
                                }
                            }
                        }
                        try {
                            // The price map is put in as a JSON string nested inside the outer
                            // object, not as a nested object, so the receiver has to parse it a
                            // second time.
                            json.put("product_id_price", itemJson.toString());
                            json.put("currency_code", currency_code_temp);
                        } catch (Exception e) {
                        }
                        JavaHelper.dispatchEvent("pay_cb", json.toString());
                    }

                }
            });
        }
    }

    // orderInfo JSON fields: product_id, server_id, mark_str, role_level
    public void pay(String orderInfo) {
        // Failures from parsing orderInfo, a non-numeric role_level or the SDK call itself all
        // reach the outer catch and are reported as PURCHASE_ERROR on pay_cb.
        try {
            JSONObject allData = new JSONObject(orderInfo);
            String product_id = "";
            String server_id = "";
            String mark = "";
            String role_level = "";
            // A missing key leaves its value as an empty string, which is still passed to the SDK.
            if (allData.has("product_id")) {
                product_id = allData.getString("product_id");
            }
            if (allData.has("server_id")) {
                server_id = allData.getString("server_id");
            }
            if (allData.has("mark_str")) {
                mark = allData.getString("mark_str");
            }
            if (allData.has("role_level")) {
                role_level = allData.getString("role_level");
            }
            // An absent or empty role_level gives 1; for example "12" gives 12, while "abc" throws
            // into the catch below.
            Integer level = 1;
            if (role_level != null && !role_level.isEmpty())
                level = Integer.valueOf(role_level);

            SDKTxwyPassport.payWithProductID(_activity, product_id, server_id, mark,
                    level, new SDKTxwyPassport.PaymentListener() {
                        @Override
                        public void onPayment(SkuDetails skuDetail) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("mu77_purchase_platform", PayPlatformType.TXWY.value());
                                json.put("mu77_purchase_code", PurchaseCode.PURCHASE_SUCCESS.value());
                                // The sku detail is sent as its toString text, or as an empty
                                // string when the SDK passes null.
                                if (skuDetail != null)
                                    json.put("skuDetail", skuDetail.toString());
                                else
                                    json.put("skuDetail", "");
                            } catch (Exception e) {
                            }
                            JavaHelper.dispatchEvent("pay_cb", json.toString());
                        }

                        @Override
                        public void onCancel() {
                            // A cancel carries only the platform and code, with no product
                            // details.
                            JSONObject json = new JSONObject();
                            try {
                                json.put("mu77_purchase_platform", PayPlatformType.TXWY.value());
                                json.put("mu77_purchase_code", PurchaseCode.PURCHASE_CANCELED.value());
                            } catch (Exception e) {
                            }
                            JavaHelper.dispatchEvent("pay_cb", json.toString());
                        }
                    });
        } catch (Exception e) {
            // The stack trace is printed, and then the game is still told through pay_cb so it
            // does not wait for a result that never comes.
            e.printStackTrace();
            Log.d(TAG, "pay Exception");
            JSONObject json = new JSONObject();
            try {
                json.put("mu77_purchase_platform", PayPlatformType.TXWY.value());
                json.put("mu77_purchase_code", PurchaseCode.PURCHASE_ERROR.value());
            } catch (Exception e1) {
            }
            JavaHelper.dispatchEvent("pay_cb", json.toString());
        }
    }

    public void addExchangeItem(String productId, Inventory inventory) {
        // This must run before doExchange for the same productId, or doExchange passes a null
        // inventory to the SDK.
        exchangeMap.put(productId, inventory);
    }

    public void doExchange(final String productId, final String serverId, final String mark) {
        Inventory inventory = exchangeMap.get(productId);
        // productId is final so the listener can echo it back and remove its map entry.
        SDKTxwyPassport.OOAPPurchase(_activity, productId, serverId, mark,
                inventory, new SDKTxwyPassport.PaymentListener() {
                    @Override
                    public void onPayment(SkuDetails skuDetail) {
                        Log.d(TAG, "兑换成功！");
                        JSONObject json = new JSONObject();
                        try {
                            // The status is "1" on success and "0" on cancel, and the product id
                            // is echoed in both cases so the caller can match the reply.
                            json.put("status", "1");
                            json.put("product_id", productId);
                        } catch (Exception e) {
                        }
                        JavaHelper.dispatchEvent("exchange_cb", json.toString());
                        // The entry is removed only on success; after a cancel it stays, so a
                        // later doExchange for the same id uses the same inventory again.
                        exchangeMap.remove(productId);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "兑换失败！");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("status", "0");
                            json.put("product_id", productId);
                        } catch (Exception e) {
                        }
                        JavaHelper.dispatchEvent("exchange_cb", json.toString());

                    }
                });
    }

    public void eventReport(String plugName, String eventKey, String eventValue) {
        // Passes the plug name, event key and value straight to the SDK's event tracking, with no
        // event sent back.
        SDKTxwyPassport.evtTrack(_activity, plugName, eventKey, eventValue);
    }

}
