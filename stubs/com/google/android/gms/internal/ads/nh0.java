/*
 * Stand-in for the ad service, which is not rebuilt here: it loads and shows no real ad.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class nh0 {
    private nh0() {
    }

    /** Logs an error line. */
    public static void e(String message, Throwable throwable) {
        Log.e("Ads", message, throwable);
    }
}
