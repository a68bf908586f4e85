/*
 * Shows the difficulty menu, where each difficulty button opens the level chooser and passes its
 * own view id as the mode extra. The share, more-games and remove-ads buttons play the click sound
 * before acting. The store overrides keep the remove-ads group and the more-games button in step
 * with whether ads are enabled.
 */
package elite.games.kids.memory.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.game.support.SoundBank;

import com.google.android.gms.ads.MobileAds;

import elite.games.kids.memory.R;

/**
 * Choose difficulty
 */
public class MainActivity extends BaseMenuActivity {

    /**
     * Group holding the remove-ads button, visible only while ads are enabled.
     */
    private LinearLayoutCompat removeAdsLayout;
    private Button moreGamesButton;

    /**
     * Makes the more-games button visible, then shows or hides the ad section according to
     * areAdsEnabled; each visibility change is followed by requestLayout.
     */
    @Override
    public void showStoreButtons() {
        super.showStoreButtons();

        moreGamesButton.setVisibility(View.VISIBLE);
        moreGamesButton.requestLayout();

        if (areAdsEnabled()) {
            showAds();
        } else {
            hideAds();
        }
    }

    @Override
    public void hideAds() {
        super.hideAds();

        removeAdsLayout.setVisibility(View.GONE);
        removeAdsLayout.requestLayout();
    }

    /**
     * Hides the ad section as well as the more-games button.
     */
    @Override
    public void hideStoreButtons() {
        super.hideStoreButtons();

        hideAds();

        moreGamesButton.setVisibility(View.GONE);
        moreGamesButton.requestLayout();
    }

    @Override
    public void showAds() {
        super.showAds();

        removeAdsLayout.setVisibility(View.VISIBLE);
        removeAdsLayout.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        // The layout is set first, so it exists when the base onCreate runs.
        super.onCreate(savedInstanceState);

        // Initialises the Mobile Ads SDK with the app id string resource.
        MobileAds.initialize(this, getString(R.string.app_id));

        removeAdsLayout = findViewById(R.id.botonera_quitar_anuncios);
        // Starting visibility mirrors the ad and more-games settings; later changes come through
        // the store overrides above.
        removeAdsLayout.setVisibility(areAdsEnabled() ? View.VISIBLE : View.GONE);

        moreGamesButton = findViewById(R.id.boton_mas_juegos);
        moreGamesButton.setVisibility(!isMoreGamesHidden() ? View.VISIBLE : View.GONE);

        // Top toolbar
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        // Display buttons
        findViewById(R.id.id_boton_super_facil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelChooser(v);
            }
        });
        findViewById(R.id.id_boton_normal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelChooser(v);
            }
        });
        findViewById(R.id.id_boton_dificil).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLevelChooser(v);
            }
        });

        findViewById(R.id.boton_compartir).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundBank.clickSound.play();
                shareApp();
            }
        });
        findViewById(R.id.boton_mas_juegos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundBank.clickSound.play();
                openMoreGames();
            }
        });

        findViewById(R.id.id_boton_quitar_anuncios).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundBank.clickSound.play();
                // Starts the purchase flow through the inherited billing object, passing this
                // activity.
                billing.purchase(MainActivity.this);
            }
        });
    }

    /**
     * Shared by all three difficulty buttons; the clicked view's id is the only thing that tells
     * them apart in the extra.
     */
    private void openLevelChooser(View v) {
        SoundBank.clickSound.play();

        Intent myIntent = new Intent(this, ElegirNivelActivity.class);
        myIntent.putExtra("elite.games.kids.memory.modo", v.getId());
        startActivity(myIntent);
    }

}
