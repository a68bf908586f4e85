/*
 * Stand-in for Google Mobile Ads' listener: the one event the game handles.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
