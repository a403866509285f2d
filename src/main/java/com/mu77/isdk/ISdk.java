/*
 * Contract for a platform SDK wrapper: start it with the host activity, sign in and out, and
 * forward activity results to it.
 */
package com.mu77.isdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ISdk {
    void init(Activity activity, Bundle savedInstanceState);

    void signIn();

    void signOut();

    void onActivityResult(int requestCode, int resultCode,
                          Intent data);
}
