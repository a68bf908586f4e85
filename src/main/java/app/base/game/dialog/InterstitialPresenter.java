package app.base.game.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.InterstitialAd;

import elite.games.kids.memory.R;

/**
 * The time-up dialog, and the way out of a game through the interstitial ad.
 */
public class InterstitialPresenter {
    public static void showInterstitial(final Activity activity, final InterstitialAd ad) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(R.string.texto_tiempo_agotado)
                .setPositiveButton(R.string.texto_boton_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leave(activity, ad);
                    }
                })
                .show();
    }

    /**
     * Shows the ad when there is one and it is loaded, and its close callback ends the game;
     * otherwise the game ends here.
     */
    static void leave(Activity activity, InterstitialAd ad) {
        if (ad != null && ad.isLoaded()) {
            ad.show();
        } else {
            activity.finish();
        }
    }
}
