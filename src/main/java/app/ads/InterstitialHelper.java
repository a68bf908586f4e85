/*
 * Builds an interstitial ad for the activity, ties its close event to the caller's callback and
 * starts loading it at once, so the returned ad may not be loaded yet when someone wants to show
 * it.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Makes and loads a full-screen ad.
 */
public class InterstitialHelper {
    /**
     * @param onClosed Run when the ad is closed
     */
    public static InterstitialAd createInterstitial(Activity activity, int adUnitIdRes, int testDeviceIdRes, final Runnable onClosed) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(adUnitIdRes));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onClosed.run();
            }
        });
        // Loading starts here, and callers check isLoaded before show, as
        // InterstitialPresenter.leave does.
        ad.loadAd(new AdRequest.Builder().addTestDevice(activity.getString(testDeviceIdRes)).build());
        return ad;
    }
}
