/*
 * Stand-in for Google Mobile Ads, which can't be had here: the real SDK is not served by any
 * registry this project reaches. Starting it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
