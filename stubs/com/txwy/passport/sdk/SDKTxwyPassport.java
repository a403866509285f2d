package com.txwy.passport.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.txwy.passport.billing.util.Inventory;
import com.txwy.passport.sdk.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Txwy passport SDK (sign-in and billing service), which can't be had here. It
 * has no screens: the account a player would sign in with, the store's catalogue and the review
 * choice are set on it by its caller. Each call is logged and kept in calls as its name and
 * arguments. Purchases are unpaid unless a test sets paid.
 */
public class SDKTxwyPassport {
    private static final String TAG = "SDKTxwyPassport";

    public static final List<String> calls = new ArrayList<>();
    private static SDKTxwyPassportInfo account;
    private static SDKTxwyPassportInfo passport;
    private static List<SkuDetails> catalogue;
    private static boolean paid;
    private static String reviewChoice;

    public interface SignInDelegete {
        void txwyDidPassport();
    }

    public interface storeReviewListener {
        void onClickReview();

        void onClickWait();

        void onClickRefuse();
    }

    public interface ProductQueringListener {
        void onQuery(List<SkuDetails> skus);
    }

    public interface PaymentListener {
        void onPayment(SkuDetails skuDetail);

        void onCancel();
    }

    /** The account the next signIn gives; null: none. */
    public static void setAccount(SDKTxwyPassportInfo info) {
        account = info;
    }

    /** The store's products; null: the store is not reached. */
    public static void setCatalogue(List<SkuDetails> products) {
        catalogue = products;
    }

    /** For tests only: purchases are paid rather than cancelled. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** "review", "wait" or "refuse"; null: wait. */
    public static void setReviewChoice(String choice) {
        reviewChoice = choice;
    }

    private static void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args);
        Log.d(TAG, call);
        calls.add(call);
    }

    public static void setAppInfo(Activity activity, String appID, String appKey, String fuid, String language) {
        record("setAppInfo", appID, appKey, fuid, language);
    }

    public static void setLanguage(Activity activity, String language) {
        record("setLanguage", language);
    }

    public static void signIn(Activity activity, SignInDelegete delegate) {
        passport = account;
        delegate.txwyDidPassport();
    }

    public static SDKTxwyPassportInfo getPassportInfo(Activity activity) {
        return passport;
    }

    public static void signOut(Activity activity) {
        record("signOut");
        passport = null;
    }

    public static void trackAccount(Activity activity, String serverId, int level) {
        record("trackAccount", serverId, level);
    }

    public static void bugReport(Activity activity, String serverId, String roleName, String clientVersion) {
        record("bugReport", serverId, roleName, clientVersion);
    }

    public static void userCenter(Activity activity, String serverId, String roleName, String clientVersion) {
        record("userCenter", serverId, roleName, clientVersion);
    }

    public static void evtTrack(Activity activity, String info, String key, String value) {
        record("evtTrack", info, key, value);
    }

    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("handleActivityResult", requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        record("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public static void storeReview(Activity activity, storeReviewListener listener) {
        if ("review".equals(reviewChoice)) {
            listener.onClickReview();
        } else if ("refuse".equals(reviewChoice)) {
            listener.onClickRefuse();
        } else {
            listener.onClickWait();
        }
    }

    public static void queryWithProducts(Activity activity, List<String> skus, ProductQueringListener listener) {
        if (catalogue == null) {
            listener.onQuery(null);
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            SkuDetails product = find(sku);
            if (product != null) {
                found.add(product);
            }
        }
        listener.onQuery(found);
    }

    public static void payWithProductID(Activity activity, String productId, String serverId, String mark,
                                        int level, PaymentListener listener) {
        record("payWithProductID", productId, serverId, mark, level);
        purchase(productId, listener);
    }

    public static void OOAPPurchase(Activity activity, String productId, String serverId, String mark,
                                    Inventory inventory, PaymentListener listener) {
        record("OOAPPurchase", productId, serverId, mark, inventory);
        purchase(productId, listener);
    }

    private static void purchase(String productId, PaymentListener listener) {
        if (paid) {
            listener.onPayment(find(productId));
        } else {
            listener.onCancel();
        }
    }

    private static SkuDetails find(String sku) {
        if (catalogue != null) {
            for (SkuDetails product : catalogue) {
                if (product.getSku().equals(sku)) {
                    return product;
                }
            }
        }
        return null;
    }
}
