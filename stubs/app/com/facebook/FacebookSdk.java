/*
 * Stand-in for com.facebook.FacebookSdk of Facebook's ad-analytics SDK, whose service these
 * machines cannot reach. It only logs what it was given through android.util.Log and sends
 * nothing anywhere.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}
