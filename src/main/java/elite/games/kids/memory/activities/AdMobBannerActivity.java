/*
 * Base of the menu and game screens: the banner of each screen's layout and the store's remove-ads
 * purchase. Ads show while remove-ads is not owned. The store answers later on the main thread, so
 * a subclass's own fields are set before showStoreButtons or hideStoreButtons reach it.
 */
package elite.games.kids.memory.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.billing.Billing;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import elite.games.kids.memory.R;

@SuppressLint("Registered")
public class AdMobBannerActivity extends AppCompatActivity implements Billing.Listener {
    protected AdView bannerView;
    protected Billing billing;
    /**
     * Assumed until the store says otherwise; more games opens the store, so it hides without one.
     */
    private boolean storeAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses set their layout before this runs, so the banner is there.
        bannerView = findViewById(R.id.banner);
        billing = new Billing(this);
    }

    @Override
    public void onStoreAnswer(boolean storeAvailable) {
        this.storeAvailable = storeAvailable;
        if (storeAvailable) {
            showStoreButtons();
        } else {
            hideStoreButtons();
        }
    }

    public boolean areAdsEnabled() {
        return !billing.isRemoveAdsOwned();
    }

    public boolean isMoreGamesHidden() {
        return !storeAvailable;
    }

    public void showAds() {
        bannerView.setVisibility(View.VISIBLE);
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    public void hideAds() {
        bannerView.setVisibility(View.GONE);
    }

    /**
     * The store is there: the ads follow whether remove-ads is owned.
     */
    public void showStoreButtons() {
        updateAds();
    }

    /**
     * No store: nothing can be bought, and the ads follow what is known of remove-ads.
     */
    public void hideStoreButtons() {
        updateAds();
    }

    private void updateAds() {
        if (areAdsEnabled()) {
            showAds();
        } else {
            hideAds();
        }
    }
}
