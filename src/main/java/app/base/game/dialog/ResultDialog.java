/*
 * Shows the won-game message and, on OK, hands the exit either to the rate dialog or straight to
 * InterstitialPresenter.leave. When RateDialog.show returns true, the exit runs from its listener.
 * When it returns false, the exit runs directly from the OK handler.
 */
package app.base.game.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.util.RateDialog;
import memory.board.MemoryBoard;

import com.google.android.gms.ads.InterstitialAd;

import elite.games.kids.memory.R;
import elite.games.kids.memory.activities.ElegirNivelActivity;

/**
 * The won-game dialog: difficulty, level, time, and whether it is a new record. Closing it offers
 * the rate dialog when it is due, then leaves the game as the time-up dialog does.
 */
public class ResultDialog {
    public static void show(final Activity activity, MemoryBoard game, boolean newBest, String difficultyName, int level, final int numberOfAsks, InterstitialAd ad, boolean adsEnabled) {
        // With ads off the exit ad is null, so leave finishes the activity without showing any ad.
        final InterstitialAd exitAd = adsEnabled ? ad : null;
        // level is 1-based and NIVELES is 0-based, so level 1 reads row 0; the name is the row's
        // second entry, a string resource id.
        String message = activity.getString(R.string.texto_resultado, difficultyName, activity.getString(ElegirNivelActivity.NIVELES[level - 1][1]), game.getElapsed());
        if (newBest) {
            message += "\n" + activity.getString(R.string.texto_nuevo_record);
        }

        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.texto_boton_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // show returns whether it asked; in RateDialogTest, with 2 asks it answers
                        // false twice and true on the third call.
                        boolean asked = RateDialog.show(activity, numberOfAsks, R.string.url_google_play, R.string.url_google_play_alternativa, R.string.idioma, new RateDialog.RateListener() {
                            @Override
                            public void onResult(RateDialog.RateResult result) {
                                InterstitialPresenter.leave(activity, exitAd);
                            }
                        });
                        // No rate dialog means no listener will fire, so the game is left here
                        // instead.
                        if (!asked) {
                            InterstitialPresenter.leave(activity, exitAd);
                        }
                    }
                })
                .show();
    }
}
