/*
 * Static entry points the game side calls to reach the Txwy SDK. init must run first: it stores
 * the activity and initialises TxwyDelegate. Most user actions go through HandlerHelper, so they
 * run on the main thread. Activity-result and permission callbacks go straight to TxwyDelegate on
 * the calling thread, and the remaining lifecycle hooks do nothing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mu77.aam2.JavaHelper;
import com.mu77.constants.PayPlatformType;
import com.mu77.constants.PurchaseCode;
import com.mu77.sdk.txwy.TxwyDelegate;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class PlatformSDK {
	private static Cocos2dxActivity cocosActivity;
	private static final String TAG = "PlatformSDK";
    private static String SDK_TAPDB_APP_ID = "YOUR_TAPDB_APP_ID";
    
	public static void init(Activity activity, Bundle savedInstanceState) {
		// The activity must be a Cocos2dxActivity, or this cast throws before the delegate is
		// initialised.
		cocosActivity = (Cocos2dxActivity)activity;

		TxwyDelegate.getInstance().init(activity, savedInstanceState);
	}
	
	/**
	 * accountPlat is ignored; every sign-in goes to the Txwy flow.
	 */
	public static void signIn(int accountPlat) {
		HandlerHelper.getInstance().SignInTxwy();
	}
	
	public static void signOut(int accountPlat) {
		HandlerHelper.getInstance().SignOutTxwy();
	}

	public static void onStart() {

	}

	public static void onResume() {

	}

	public static void onPause() {

	}

	public static void onStop() {

	}

	public static void onDestroy() {
	}

	public static void onRestart() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded directly rather than through HandlerHelper, so it runs on whatever thread
		// called it.
		TxwyDelegate.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		TxwyDelegate.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public static void pay(String orderInfo) {
		try {
			// orderInfo must parse as a JSON object. A missing or non-numeric
			// mu77_purchase_platform yields 0, and only a value equal to the TXWY platform is
			// forwarded; any other value is dropped with no callback.
			JSONObject allData = new JSONObject(orderInfo);
			int payPlat = allData.has("mu77_purchase_platform") ? allData.optInt("mu77_purchase_platform") : 0;
			
			if (payPlat == PayPlatformType.TXWY.value()) {
				HandlerHelper.getInstance().payTxwyGoogle(orderInfo);
			}
		} catch (Exception e) {
			//order error
			JSONObject jsonData = new JSONObject();
			// A parse failure, for example orderInfo of "abc", is reported through the pay_cb
			// event with platform -1 and the PURCHASE_ERROR code instead of throwing to the
			// caller.
			try {
				jsonData.put("mu77_purchase_platform", -1);
				jsonData.put("mu77_purchase_code", PurchaseCode.PURCHASE_ERROR.value());
			} catch (Exception ex) {
			}
			
			JavaHelper.dispatchEvent("pay_cb", jsonData.toString());
		}
	}

	public static void queryProductListFromStore(String products) {
		HandlerHelper.getInstance().queryProductListFromStore(products);
	}
	
	public static void setLanguage(String languageString) {
		HandlerHelper.getInstance().setLanguage(languageString);
	}
	
	public static void switchAccount() {
		HandlerHelper.getInstance().switchAccount();
	}
	
	public static void trackAccount(String serverId, String roleLevel) {
		HandlerHelper.getInstance().trackAccount(serverId, roleLevel);
	}
	
	public static void bugReport(String serverId, String roleName, String clientVersion) {
		HandlerHelper.getInstance().bugReport(serverId, roleName, clientVersion);
	}
	
	public static void userCenter(String serverId, String roleName, String clientVersion) {
		HandlerHelper.getInstance().userCenter(serverId, roleName, clientVersion);
	}
	
	public static void showStoreReview() {
		HandlerHelper.getInstance().showStoreReview();
	}
	
	public static void eventReport(String plugName, String eventKey, String eventValue) {
		HandlerHelper.getInstance().eventReport(plugName, eventKey, eventValue);
	}

}
