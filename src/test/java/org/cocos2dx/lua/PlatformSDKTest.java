/*
 * Tests PlatformSDK and TxwyDelegate through the calls they leave in SDKTxwyPassport.calls and
 * Cocos2dxLuaJavaBridge.calls. Both lists and the SDK's account, catalogue, paid flag and review
 * choice are static and shared by all tests, so setUp resets them before each test. Callbacks to
 * Lua are expected on the main looper, so each test idles it before reading them; only() does this
 * and also demands exactly one callback.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;
import com.mu77.isdk.ISdk;
import com.mu77.sdk.txwy.TxwyDelegate;
import com.txwy.passport.billing.util.Inventory;
import com.txwy.passport.sdk.SDKTxwyPassport;
import com.txwy.passport.sdk.SDKTxwyPassportInfo;
import com.txwy.passport.sdk.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    /**
     * The order has no mu77_purchase_platform key, yet the tests expect it to go down the TXWY
     * path with role_level passed on as the number 35.
     */
    private static final String ORDER =
            "{\"product_id\":\"a\",\"server_id\":\"s1\",\"mark_str\":\"m\",\"role_level\":\"35\"}";
    private Activity activity;

    @Before
    public void setUp() {
        // The SDK list is cleared before init, so the setAppInfo call that init makes is the last
        // one recorded.
        SDKTxwyPassport.calls.clear();
        SDKTxwyPassport.setAccount(new SDKTxwyPassportInfo(42, "sid-1", true, false));
        SDKTxwyPassport.setCatalogue(Arrays.asList(new SkuDetails("a", "$0.99", "USD")));
        SDKTxwyPassport.setPaid(false);
        SDKTxwyPassport.setReviewChoice(null);
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        PlatformSDK.init(activity, null);
        // This is cleared after init, so anything init sends to Lua does not count against
        // only()'s limit of one callback.
        Cocos2dxLuaJavaBridge.calls.clear();
    }

    /** Runs the queued messages and gives the one callback that reached Lua, as JSON. */
    private JSONObject only(String function) throws Exception {
        // Without idling, callbacks posted to the main looper have not reached Lua yet, and the
        // size check would see zero.
        shadowOf(Looper.getMainLooper()).idle();
        List<String[]> calls = Cocos2dxLuaJavaBridge.calls;
        assertEquals(1, calls.size());
        assertEquals(function, calls.get(0)[0]);
        JSONObject data = new JSONObject(calls.get(0)[1]);
        // Clearing lets a later only() in the same test see only callbacks sent after this one.
        calls.clear();
        return data;
    }

    private JSONObject pay(String order) throws Exception {
        PlatformSDK.pay(order);
        return only("pay_cb");
    }

    /**
     * 1 gives the most recent call and 2 the one before it; if fewer calls were recorded, this
     * throws IndexOutOfBoundsException.
     */
    private static String lastSdkCall(int fromEnd) {
        return SDKTxwyPassport.calls.get(SDKTxwyPassport.calls.size() - fromEnd);
    }

    @Test
    public void initGivesTheSdkTheAppInfo() {
        assertEquals("setAppInfo[YOUR_APP_ID, YOUR_APP_KEY, android_tw_jxqst, tw]", lastSdkCall(1));
    }

    @Test
    public void signInSendsThePassportOrLogout() throws Exception {
        PlatformSDK.signIn(0);
        JSONObject login = only("login_cb");
        // Fields arrive as strings: uid 42 becomes "42", and isGuest true and isBindPhoneNum false
        // become "1" and "0".
        assertEquals("42", login.getString("user_id"));
        assertEquals("sid-1", login.getString("token_str"));
        assertEquals("1", login.getString("isGuest"));
        assertEquals("0", login.getString("isBindPhoneNum"));

        // With no account after signIn, the expected callback is logout_cb with an empty string,
        // not login_cb.
        SDKTxwyPassport.setAccount(null);
        PlatformSDK.signIn(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout_cb", Cocos2dxLuaJavaBridge.calls.get(0)[0]);
        assertEquals("", Cocos2dxLuaJavaBridge.calls.get(0)[1]);
    }

    @Test
    public void signOutThenSwitchAccountSignsInAgain() throws Exception {
        PlatformSDK.signIn(0);
        PlatformSDK.signOut(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SDKTxwyPassport.getPassportInfo(activity));
        Cocos2dxLuaJavaBridge.calls.clear();

        SDKTxwyPassport.setAccount(new SDKTxwyPassportInfo(7, "sid-2", false, true));
        // switchAccount is expected to sign out and then sign in again. signOut[] stays the last
        // recorded SDK call because the SDK's signIn records nothing.
        PlatformSDK.switchAccount();
        assertEquals("7", only("login_cb").getString("user_id"));
        assertEquals("signOut[]", lastSdkCall(1));
    }

    @Test
    public void productListHasTheFoundProductsOrNone() throws Exception {
        // Only "a" is in the catalogue, so the price map holds just a, and the currency comes from
        // the product that was found.
        PlatformSDK.queryProductListFromStore("a;b");
        JSONObject list = only("pay_cb");
        assertEquals(PayPlatformType.TXWY.value(), list.getInt("mu77_purchase_platform"));
        assertEquals(PurchaseCode.RECV_PRODUCT_LIST.value(), list.getInt("mu77_purchase_code"));
        assertEquals("{\"a\":\"$0.99\"}", list.getString("product_id_price"));
        assertEquals("USD", list.getString("currency_code"));

        // A null catalogue makes the query report null, which is expected to give empty strings
        // instead of JSON.
        SDKTxwyPassport.setCatalogue(null);
        PlatformSDK.queryProductListFromStore("a");
        list = only("pay_cb");
        assertEquals("", list.getString("product_id_price"));
        assertEquals("", list.getString("currency_code"));

        // The test expects that a list with no product ids sends no callback at all.
        PlatformSDK.queryProductListFromStore(";");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void payIsCancelledUnlessPaid() throws Exception {
        JSONObject cancelled = pay(ORDER);
        assertEquals(PayPlatformType.TXWY.value(), cancelled.getInt("mu77_purchase_platform"));
        assertEquals(PurchaseCode.PURCHASE_CANCELED.value(), cancelled.getInt("mu77_purchase_code"));
        // The role level "35" from the order reaches the SDK as the int 35.
        assertEquals("payWithProductID[a, s1, m, 35]", lastSdkCall(1));

        SDKTxwyPassport.setPaid(true);
        JSONObject paid = pay(ORDER);
        assertEquals(PurchaseCode.PURCHASE_SUCCESS.value(), paid.getInt("mu77_purchase_code"));
        // skuDetail holds the product as JSON text, in the shape SkuDetails.toString writes.
        assertEquals("a", new JSONObject(paid.getString("skuDetail")).getString("sku"));
    }

    @Test
    public void badOrdersGiveAnErrorAndOtherPlatformsNothing() throws Exception {
        JSONObject malformed = pay("not json");
        // Text that cannot be parsed gives platform -1 with PURCHASE_ERROR.
        assertEquals(-1, malformed.getInt("mu77_purchase_platform"));
        assertEquals(PurchaseCode.PURCHASE_ERROR.value(), malformed.getInt("mu77_purchase_code"));

        // With the platform defaulting to TXWY, a role level that is not an integer still reports
        // PURCHASE_ERROR.
        JSONObject badLevel = pay("{\"role_level\":\"high\"}");
        assertEquals(PayPlatformType.TXWY.value(), badLevel.getInt("mu77_purchase_platform"));
        assertEquals(PurchaseCode.PURCHASE_ERROR.value(), badLevel.getInt("mu77_purchase_code"));

        // Platform 1 is not TXWY, and the test expects no callback.
        PlatformSDK.pay("{\"mu77_purchase_platform\":" + (PayPlatformType.TXWY.value() + 1) + "}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Cocos2dxLuaJavaBridge.calls.isEmpty());
    }

    @Test
    public void exchangeKeepsACancelledItemForARetry() throws Exception {
        Inventory inventory = new Inventory();
        TxwyDelegate.getInstance().addExchangeItem("x", inventory);
        // With paid false the exchange is cancelled, so status is "0".
        TxwyDelegate.getInstance().doExchange("x", "s1", "m");
        JSONObject cancelled = only("exchange_cb");
        assertEquals("0", cancelled.getString("status"));
        assertEquals("x", cancelled.getString("product_id"));

        SDKTxwyPassport.setPaid(true);
        TxwyDelegate.getInstance().doExchange("x", "s1", "m");
        assertEquals("1", only("exchange_cb").getString("status"));
        // The first two OOAPPurchase calls carry the stored inventory. After the paid exchange,
        // this third call carries null, so a success drops the item while a cancel keeps it.
        TxwyDelegate.getInstance().doExchange("x", "s1", "m");
        assertEquals("OOAPPurchase[x, s1, m, " + inventory + "]", lastSdkCall(2));
        assertEquals("OOAPPurchase[x, s1, m, null]", lastSdkCall(1));
    }

    @Test
    public void reportsReachTheSdk() {
        // This clears init's setAppInfo, so the list holds only this test's calls.
        SDKTxwyPassport.calls.clear();
        PlatformSDK.setLanguage("en");
        PlatformSDK.trackAccount("s1", "35");
        // The test expects a null level to reach the SDK as 1.
        PlatformSDK.trackAccount("s1", null);
        PlatformSDK.bugReport("s1", "role", "1.0");
        PlatformSDK.userCenter("s2", "hero", "2.0");
        PlatformSDK.eventReport("plug", "key", "value");
        PlatformSDK.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        shadowOf(Looper.getMainLooper()).idle();
        // The permission result goes straight through; the rest wait for the main looper.
        assertEquals(Arrays.asList("onRequestPermissionsResult[7, [p], [0]]", "setLanguage[en]",
                "trackAccount[s1, 35]", "trackAccount[s1, 1]", "bugReport[s1, role, 1.0]",
                "userCenter[s2, hero, 2.0]", "evtTrack[plug, key, value]"), SDKTxwyPassport.calls);
    }

    @Test
    public void storeReviewSendsTheChoice() {
        List<String> answers = new ArrayList<>();
        // The SDK picks onClickWait for null, so the expected answers are wait → "1", review →
        // "0", refuse → "2".
        for (String choice : new String[] {null, "review", "refuse"}) {
            SDKTxwyPassport.setReviewChoice(choice);
            PlatformSDK.showStoreReview();
            shadowOf(Looper.getMainLooper()).idle();
            // remove(0) takes each round's one callback, so the next round reads its own at index
            // 0.
            String[] call = Cocos2dxLuaJavaBridge.calls.remove(0);
            assertEquals("storeReview_cb", call[0]);
            answers.add(call[1]);
        }
        assertEquals(Arrays.asList("1", "0", "2"), answers);
    }

    @Test
    public void cancelledPermissionResultFinishesTheActivity() {
        PlatformSDK.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        // Only request code 10011 finishes the activity on cancel; request code 1 does not. Both
        // results are still passed to the SDK, and the null intent is recorded as "null".
        PlatformSDK.onActivityResult(10011, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals("handleActivityResult[1, 0, null]", lastSdkCall(2));
        assertEquals("handleActivityResult[10011, 0, null]", lastSdkCall(1));
    }

    @Test
    public void delegateWorksAsISdk() throws Exception {
        // The same singleton PlatformSDK uses is reached through ISdk, whose signIn takes no
        // argument.
        ISdk sdk = TxwyDelegate.getInstance();
        sdk.signIn();
        assertEquals("42", only("login_cb").getString("user_id"));
        sdk.signOut();
        assertEquals("signOut[]", lastSdkCall(1));
    }
}
