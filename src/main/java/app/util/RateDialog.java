/*
 * Decides on each call whether to show a localized "rate the game" dialog, using two values in the
 * activity's private preferences: a flag that stops all further asking and a counter of skipped
 * calls. The counter must reach the given number of asks before a dialog is built, and then starts
 * again from zero. The positive button opens the store page, with a fallback URL, and the negative
 * button clears the flag. Every button reports its choice to an optional listener.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateDialog {
    /**
     * Returns true whenever a dialog was built, even if it was not shown because the activity is
     * finishing; the counter has already been reset in that case.
     */
    public static boolean show(final Activity activity, int numberOfAsks, int urlGooglePlayResourceId, int urlGooglePlayResourceIdAlternative, int languageResourceId, final RateListener listener) {
        // Preferences from getPreferences are private to this activity, so the counter and the
        // flag are kept per activity class.
        final SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        final String urlGooglePlay = activity.getString(urlGooglePlayResourceId);
        final String urlGooglePlayAlternativa = activity.getString(urlGooglePlayResourceIdAlternative);
        final String language = activity.getString(languageResourceId);

        AlertDialog.Builder alertDialogBuilder = buildDialog(activity, preferences, numberOfAsks, urlGooglePlay, urlGooglePlayAlternativa, language, listener);

        if (alertDialogBuilder != null && !activity.isFinishing()) {
            alertDialogBuilder.show();
        }

        return alertDialogBuilder != null;
    }

    /**
     * Opens the store URL in whichever app handles ACTION_VIEW, and only a successful first launch
     * clears the ask flag. If nothing handles that URL, the alternative URL is tried, and that
     * launch leaves the flag set.
     */
    public static void openStore(Context context, SharedPreferences preferences, String storeUrl, String alternativeStoreUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(storeUrl));
        try {
            context.startActivity(intent);
            preferences.edit().putBoolean("com.EliteAppz.utiles.pedirPuntuacion.sePuedePregunar", false).apply();
        } catch (ActivityNotFoundException anfe) {
            intent.setData(Uri.parse(alternativeStoreUrl));
            context.startActivity(intent);
        }
    }

    private static AlertDialog.Builder buildDialog(final Activity activity, final SharedPreferences preferences, int numberOfAsks, final String storeUrl, final String alternativeStoreUrl, final String language, final RateListener listener) {
        // Once this flag is false, set either by the negative button or by a successful store
        // launch, no dialog is built again.
        boolean seguirPreguntando = preferences.getBoolean("com.EliteAppz.utiles.pedirPuntuacion.sePuedePregunar", true);

        if (!seguirPreguntando) {
            return null;
        }

        // The counter rises by one on each call that shows nothing. With numberOfAsks 3, calls one
        // to three store 1, 2 and 3 and return null, and the fourth call sees 3, resets the
        // counter to 0 and builds the dialog, so the dialog appears every numberOfAsks + 1 calls.
        // A numberOfAsks of 0 or less builds it on every call.
        int vecesPreguntado = preferences.getInt("com.EliteAppz.utiles.pedirPuntuacion.vecesPreguntado", 0);
        if (vecesPreguntado >= numberOfAsks) {
            // The reset happens when the dialog is built, before any button is pressed, so "remind
            // me later" simply waits for another full cycle.
            preferences.edit().putInt("com.EliteAppz.utiles.pedirPuntuacion.vecesPreguntado", 0).apply();

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            // Not cancelable, leaving the three buttons as the only way to close the dialog.
            alertDialogBuilder.setCancelable(false);
            // The three listeners are passed in positive, negative, neutral order, and
            // setDialogText binds them to the buttons of the same roles.
            setDialogText(alertDialogBuilder, language, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // POSITIVO is reported after the store activity is started, whether the
                    // primary or the fallback URL was used.
                    openStore(activity, preferences, storeUrl, alternativeStoreUrl);

                    if (listener != null) {
                        listener.onResult(RateResult.POSITIVO);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Turning the flag off is all the negative choice does to preferences; the
                    // counter is left as it was.
                    preferences.edit().putBoolean("com.EliteAppz.utiles.pedirPuntuacion.sePuedePregunar", false).apply();

                    if (listener != null) {
                        listener.onResult(RateResult.NEGATIVO);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The neutral choice changes no preference, so asking resumes after the next
                    // cycle of skipped calls.
                    if (listener != null) {
                        listener.onResult(RateResult.NEUTRAL);
                    }
                }
            });
            return alertDialogBuilder;
        } else {
            preferences.edit().putInt("com.EliteAppz.utiles.pedirPuntuacion.vecesPreguntado", vecesPreguntado + 1).apply();
        }
        return null;
    }

    /**
     * Picks the texts by comparing the language string, read from a resource in show, against
     * fixed Spanish names of languages; any other value falls back to English. Every case sets the
     * same three buttons in the same roles.
     */
    private static void setDialogText(AlertDialog.Builder alertDialogBuilder, String language, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener) {
        // String matching is exact and case sensitive, so the resource value must match a label
        // down to its accents.
        switch (language) {
            case "español":
                alertDialogBuilder.setTitle("Valora el juego");
                alertDialogBuilder.setMessage("Si te gusta el juego, por favor, ayúdanos a seguir  desarrollando juegos gratuitos");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("No mostrar más", negativeListener);
                alertDialogBuilder.setNeutralButton("Recordarme luego", neutralListener);
                break;
            case "alemán":
                alertDialogBuilder.setTitle("Bewerte das Spiel");
                alertDialogBuilder.setMessage("Wenn Ihnen dieses Spiel gefällt, helfen Sie uns bitte bei der Entwicklung von kostenlosen Spielen");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("Nicht mehr anzeigen", negativeListener);
                alertDialogBuilder.setNeutralButton("Erinnere mich später", neutralListener);
                break;
            case "francés":
                alertDialogBuilder.setTitle("Évaluer le jeu");
                alertDialogBuilder.setMessage("Si vous aimez ce jeu, aidez-nous à continuer à développer des jeux gratuits");
                alertDialogBuilder.setPositiveButton("D'accord", positiveListener);
                alertDialogBuilder.setNegativeButton("Ne plus montrer", negativeListener);
                alertDialogBuilder.setNeutralButton("Rappelle moi plus tard", neutralListener);
                break;
            case "hindi":
                alertDialogBuilder.setTitle("खेल का दर निर्धारित करें");
                alertDialogBuilder.setMessage("यदि आपको यह गेम पसंद है, तो कृपया मुफ्त गेम विकसित करना जारी रखने में हमारी सहायता करें");
                alertDialogBuilder.setPositiveButton("ठीक", positiveListener);
                alertDialogBuilder.setNegativeButton("दोबारा मत दिखाओ", negativeListener);
                alertDialogBuilder.setNeutralButton("मुझे बाद में याद दिलाना", neutralListener);
                break;
            case "italiano":
                alertDialogBuilder.setTitle("Valuta il gioco");
                alertDialogBuilder.setMessage("Se ti piace questo gioco, ti preghiamo di aiutarci a continuare a sviluppare giochi gratuiti");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("Non mostrare più", negativeListener);
                alertDialogBuilder.setNeutralButton("Ricordamelo più tardi", neutralListener);
                break;
            case "japonés":
                alertDialogBuilder.setTitle("ゲームを評価する");
                alertDialogBuilder.setMessage("このゲームが好きなら、無料ゲームの開発を続けてください");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("再度表示しない", negativeListener);
                alertDialogBuilder.setNeutralButton("後で私に思い出させる", neutralListener);
                break;
            case "coreano":
                alertDialogBuilder.setTitle("게임 평가하기");
                alertDialogBuilder.setMessage("이 게임이 마음에 들면, 무료 게임 개발을 계속하도록 도와주세요.");
                alertDialogBuilder.setPositiveButton("승인", positiveListener);
                alertDialogBuilder.setNegativeButton("가장 친숙한 más 없음", negativeListener);
                alertDialogBuilder.setNeutralButton("나중에 상기시켜 줘", neutralListener);
                break;
            case "portugués":
                alertDialogBuilder.setTitle("Avalie o jogo");
                alertDialogBuilder.setMessage("Se você gosta deste jogo, por favor nos ajude a continuar desenvolvendo jogos grátis");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("Não mostrar mais", negativeListener);
                alertDialogBuilder.setNeutralButton("Lembre-me mais tarde", neutralListener);
                break;
            case "chino":
                alertDialogBuilder.setTitle("为游戏评分");
                alertDialogBuilder.setMessage("如果你喜欢这个游戏，请帮助我们继续开发免费游戏");
                alertDialogBuilder.setPositiveButton("好", positiveListener);
                alertDialogBuilder.setNegativeButton("不要再显示了", negativeListener);
                alertDialogBuilder.setNeutralButton("稍后提醒我", neutralListener);
                break;
            case "árabe":
                alertDialogBuilder.setTitle("قيم اللعبة");
                alertDialogBuilder.setMessage("إذا كنت تحب هذه اللعبة ، فيرجى مساعدتنا في مواصلة تطوير الألعاب المجانية\n");
                alertDialogBuilder.setPositiveButton("حسنا", positiveListener);
                alertDialogBuilder.setNegativeButton("لا تظهر مرة أخرى", negativeListener);
                alertDialogBuilder.setNeutralButton("ذكرني لاحقا", neutralListener);
                break;
            case "turco":
                alertDialogBuilder.setTitle("Oyuna oy ver");
                alertDialogBuilder.setMessage("Bu oyunu beğendiyseniz, lütfen ücretsiz oyun geliştirmeye devam etmemize yardımcı olun");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("Tekrar gösterme", negativeListener);
                alertDialogBuilder.setNeutralButton("Bana daha sonra hatırlat", neutralListener);
                break;
            default:
                alertDialogBuilder.setTitle("Rate the game");
                alertDialogBuilder.setMessage("If you like this game, please help us to continue developing free games");
                alertDialogBuilder.setPositiveButton("OK", positiveListener);
                alertDialogBuilder.setNegativeButton("Don't show again", negativeListener);
                alertDialogBuilder.setNeutralButton("Remind me later", neutralListener);
        }
    }

    /**
     * Receives the user's choice from the button click, after any preference change made for that
     * button.
     */
    public interface RateListener {
        void onResult(RateResult result);
    }

    /**
     * One value per button: POSITIVO for the store button, NEGATIVO for "don't show again" and
     * NEUTRAL for "remind me later".
     */
    public enum RateResult {
        POSITIVO,
        NEGATIVO,
        NEUTRAL
    }
}
