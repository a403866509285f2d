/*
 * Moves SDK requests from any calling thread onto the Android main thread. Each public method
 * packs one request into a Message, tagged with a MSG_ code. Its arguments ride either in obj, for
 * a single string, or in a Bundle. The method posts the Message to the one Handler bound to the
 * main looper, and handleMessage later unpacks it and calls the matching TxwyDelegate method.
 * Callers return at once, and requests run one at a time in the order they were posted.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mu77.sdk.txwy.TxwyDelegate;

public class HandlerHelper {
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread whatever thread posted the
	 * message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on the code set by the sending method; a code with no case falls to
			// default and is dropped silently.
			switch (msg.what) {
			case MSG_SIGNIN_TXWY:
				TxwyDelegate.getInstance().signIn();
				break;
			case MSG_SIGNOUT_TXWY:
				TxwyDelegate.getInstance().signOut();
				break;
	    	case MSG_QUERY_PRODUCT_TXWYGOOGLE:
	    		{
	    			// The string sent as obj is read back with toString, so the sender must set
	    			// obj; a null obj would throw here on the main thread.
	    			String products = msg.obj.toString();
	    			TxwyDelegate.getInstance().queryProductListFromStore(products);
	    			break;
	    		}
	    	case MSG_PAY_TXWYGOOGLE:
	    		{
	    			String orderInfo = msg.obj.toString();
	    			TxwyDelegate.getInstance().pay(orderInfo);
	    			break;
	    		}
	    	case MSG_SET_LANGUAGE:
	    		{
	    			String languageString = msg.obj.toString();
	    			TxwyDelegate.getInstance().setLanguage(languageString);
	    			break;
	    		}
	    	case MSG_SWITCH_ACCOUNT:
	    		TxwyDelegate.getInstance().switchAccount();
	    		break;
	    	case MSG_TRACK_ACCOUNT:
	    		{
	    			// These keys must match those written by trackAccount; Bundle.getString
	    			// returns null for a missing key, and that null is passed on as is.
	    			String serverId = msg.getData().getString("serverId");
	    			String roleLevel = msg.getData().getString("roleLevel");
	    			TxwyDelegate.getInstance().trackAccount(serverId,roleLevel);
	    			break;
	    		}
	    	case MSG_BUG_REPORT:
	    		{
	    			String serverId = msg.getData().getString("serverId");
	    			String roleName = msg.getData().getString("roleName");
	    			String clientVersion = msg.getData().getString("clientVersion");
	    			TxwyDelegate.getInstance().bugReport(serverId,roleName,clientVersion);
	    			break;
	    		}
	    	case MSG_USER_CENTER:
	    		{
	    			String serverId = msg.getData().getString("serverId");
	    			String roleName = msg.getData().getString("roleName");
	    			String clientVersion = msg.getData().getString("clientVersion");
	    			TxwyDelegate.getInstance().userCenter(serverId,roleName,clientVersion);
	    			break;
	    		}
	    	case MSG_STORE_REVIEW:
	    	{
	    			TxwyDelegate.getInstance().storeReview();
	    			break;
	    		}
	    	case MSG_EVENT_REPORT:
	    		{
	    			// The three values travel under the generic keys info1 to info3, written in
	    			// the same order by eventReport.
	    			String plugName = msg.getData().getString("info1");
	    			String eventKey = msg.getData().getString("info2");
	    			String eventValue = msg.getData().getString("info3");
	    			TxwyDelegate.getInstance().eventReport(plugName, eventKey, eventValue);
	    			break;
	    		}
			default:
				break;
			}
		}
	};

	/**
	 * Message codes shared by the senders below and the switch above, so each must be distinct.
	 * The last two are hexadecimal, which makes them 16 and 17, not 10 and 11.
	 */
	private static final int MSG_SIGNIN_TXWY 				= 0x01;
	private static final int MSG_SIGNOUT_TXWY 				= 0x02;
	private static final int MSG_QUERY_PRODUCT_TXWYGOOGLE 	= 0x03;
	private static final int MSG_PAY_TXWYGOOGLE 			= 0x04;
	private static final int MSG_SET_LANGUAGE 				= 0x05;
	private static final int MSG_SWITCH_ACCOUNT 			= 0x06;
	private static final int MSG_TRACK_ACCOUNT 				= 0x07;
	private static final int MSG_BUG_REPORT 				= 0x08;
	private static final int MSG_USER_CENTER 				= 0x09;
	private static final int MSG_STORE_REVIEW 				= 0x10;
	private static final int MSG_EVENT_REPORT 				= 0x11;
	
	private static HandlerHelper instance;
	/**
	 * Lazily creates the single instance. It is synchronized so that two threads calling it first
	 * at the same moment cannot create two instances, each with its own Handler.
	 */
	public static synchronized HandlerHelper getInstance() {
		if (instance == null) {
			instance = new HandlerHelper();
		}
		return instance;
	}
	
	public void SignInTxwy(){
		// Each request builds a fresh Message and returns as soon as it is queued; the delegate
		// call happens later, on the main thread.
		Message msg = new Message();
		msg.what = MSG_SIGNIN_TXWY;
		handler.sendMessage(msg);
	}
	
	public void SignOutTxwy() {
		Message msg = new Message();
		msg.what = MSG_SIGNOUT_TXWY;
		handler.sendMessage(msg);
	}
	
	public void queryProductListFromStore(String products) {
		Message msg = new Message();
		msg.what = MSG_QUERY_PRODUCT_TXWYGOOGLE;
		msg.obj = products;
		handler.sendMessage(msg);
	}
	
	public void payTxwyGoogle(String orderInfo) {
		Message msg = new Message();
		msg.what = MSG_PAY_TXWYGOOGLE;
		msg.obj = orderInfo;
		handler.sendMessage(msg);
	}
	
	public void setLanguage(String languageString) {
		Message msg = new Message();
		msg.what = MSG_SET_LANGUAGE;
		msg.obj = languageString;
		handler.sendMessage(msg);
	}
	
	public void switchAccount() {
		Message msg = new Message();
		msg.what = MSG_SWITCH_ACCOUNT;
		handler.sendMessage(msg);
	}
	
	public void trackAccount(String serverId, String roleLevel) {
		Message msg = new Message();
		// Requests with several arguments carry them in a Bundle keyed by name, because obj holds
		// only one object.
		Bundle bundle = new Bundle();
		bundle.putString("serverId", serverId);
		bundle.putString("roleLevel", roleLevel);
		msg.setData(bundle);
		msg.what = MSG_TRACK_ACCOUNT;
		handler.sendMessage(msg);
	}
	
	public void bugReport(String serverId, String roleName, String clientVersion) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("serverId", serverId);
		bundle.putString("roleName", roleName);
		bundle.putString("clientVersion", clientVersion);
		msg.setData(bundle);
		msg.what = MSG_BUG_REPORT;
		handler.sendMessage(msg);
	}
	
	public void userCenter(String serverId, String roleName, String clientVersion) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("serverId", serverId);
		bundle.putString("roleName", roleName);
		bundle.putString("clientVersion", clientVersion);
		msg.setData(bundle);
		msg.what = MSG_USER_CENTER;
		handler.sendMessage(msg);
	}
	
	public void showStoreReview() {
		Message msg = new Message();
		msg.what = MSG_STORE_REVIEW;
		handler.sendMessage(msg);
	}
	
	public void eventReport(String plugName, String eventKey, String eventValue){
		Message msg = new Message();
		msg.what = MSG_EVENT_REPORT;
		Bundle bundle = new Bundle();
		bundle.putString("info1", plugName);
		bundle.putString("info2", eventKey);
		bundle.putString("info3", eventValue);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
}
