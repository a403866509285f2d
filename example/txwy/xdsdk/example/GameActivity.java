/*
 * Ties the game's activity to PlatformSDK by forwarding its lifecycle. Each override calls the
 * Activity's own handler first, then passes the same event and arguments to the matching
 * PlatformSDK method. init gets the activity itself, so PlatformSDK can make later SDK calls
 * against it.
 */
package txwy.xdsdk.example;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatformSDK;

/**
 * The game's activity: starts the SDK and hands it its results, intents and lifecycle.
 */
public class GameActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh launch savedInstanceState is null; PlatformSDKTest also calls init with null.
        PlatformSDK.init(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformSDK.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PlatformSDKTest expects every result to reach SDKTxwyPassport.handleActivityResult. It
        // also expects request code 10011 with RESULT_CANCELED to finish the activity.
        PlatformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PlatformSDKTest expects this to reach the SDK at once rather than through the main
        // looper.
        PlatformSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
