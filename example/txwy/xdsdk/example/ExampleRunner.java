/*
 * Runs the game's platform calls once, in the order a session would make them, and prints both
 * recorded call lists. The activity is built first so that PlatformSDK is set up.
 * SDKTxwyPassport's static account and catalogue are then set before any call reads them. The main
 * looper is idled before printing.
 */
package txwy.xdsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.txwy.passport.sdk.SDKTxwyPassport;
import com.txwy.passport.sdk.SDKTxwyPassportInfo;
import com.txwy.passport.sdk.billing.SkuDetails;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.PlatformSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part under Robolectric: starts GameActivity, makes the Lua side's calls and prints
 * what came back to Lua and what reached the SDK stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() {
        // setup() drives GameActivity through onCreate, onStart and onResume, so PlatformSDK.init
        // has run before the calls below.
        Robolectric.buildActivity(GameActivity.class).setup();
        SDKTxwyPassport.setAccount(new SDKTxwyPassportInfo(10086, "session-1", false, true));
        // The query below asks for exactly these two SKUs, so both should appear in the product
        // list.
        SDKTxwyPassport.setCatalogue(Arrays.asList(new SkuDetails("gem_60", "$0.99", "USD"),
                new SkuDetails("gem_300", "$4.99", "USD")));

        PlatformSDK.signIn(0);
        PlatformSDK.queryProductListFromStore("gem_60;gem_300");
        // Platform 0 is PayPlatformType.TXWY. setPaid is never called here, so while the flag is
        // false the purchase ends cancelled.
        PlatformSDK.pay("{\"mu77_purchase_platform\":0,\"product_id\":\"gem_60\",\"server_id\":\"s1\","
                + "\"mark_str\":\"order-1\",\"role_level\":\"35\"}");
        PlatformSDK.showStoreReview();
        PlatformSDK.trackAccount("s1", "35");
        PlatformSDK.eventReport("af", "level_up", "35");
        // Callbacks to Lua and most calls to the SDK are posted to the main looper, so they are
        // only recorded once it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Each entry is {Lua function name, string argument}, in the order they were called.
        for (String[] call : Cocos2dxLuaJavaBridge.calls) {
            System.out.println("Lua " + call[0] + ": " + call[1]);
        }
        for (String call : SDKTxwyPassport.calls) {
            System.out.println("SDK " + call);
        }
    }
}
