/*
 * Robolectric tests of RateDialog's rhythm and buttons. With 2 asks it stays quiet twice and asks
 * on the third call. The neutral button restarts that count, while the positive and negative
 * buttons stop asking. The positive button opens the market link. Without a store app, the web
 * page opens instead and asking goes on.
 */
package app.util;

import static elite.games.kids.memory.Screens.dialog;
import static elite.games.kids.memory.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elite.games.kids.memory.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private AppCompatActivity activity;
    /**
     * Each listener answer is appended here, in order, for the tests to check.
     */
    private final List<RateDialog.RateResult> results = new ArrayList<>();

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private boolean ask() {
        // 2 is the number of calls that pass without asking; each answer goes into results.
        return RateDialog.show(activity, 2, R.string.url_google_play, R.string.url_google_play_alternativa, R.string.idioma, results::add);
    }

    @Test
    public void itAsksOnTheCallAfterTheGivenNumberAndLaterStartsCountingAgain() {
        assertFalse(ask());
        assertFalse(ask());
        assertTrue(ask());
        assertTrue(dialog().isShowing());
        assertEquals("If you like this game, please help us to continue developing free games", ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());

        // Neutral means later: the count starts over, so again two calls pass before the third
        // asks.
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);

        assertEquals(RateDialog.RateResult.NEUTRAL, results.get(0));
        assertFalse(ask());
        assertFalse(ask());
        assertTrue(ask());
    }

    @Test
    public void okOpensTheStoreAndDontShowAgainStopsAsking() {
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Clearing the activity preferences resets the count and the stop flag, so each button
            // is tested from a fresh state.
            activity.getPreferences(0).edit().clear().apply();
            ask();
            ask();
            ask();

            press(dialog(), button);

            // After either button, four more calls pass without asking.
            for (int x = 0; x < 4; ++x) {
                assertFalse(ask());
            }
        }
        assertEquals(RateDialog.RateResult.POSITIVO, results.get(0));
        assertEquals(RateDialog.RateResult.NEGATIVO, results.get(1));
        // The first activity started is the market link opened by the positive button.
        assertEquals("market://details?id=elite.games.kids.memory", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheStoreAppTheWebPageOpensAndAskingGoesOn() {
        // checkActivities makes startActivity fail for intents nothing resolves, so the market
        // link has no handler while the web page gets one.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_google_play_alternativa)));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());

        RateDialog.openStore(activity, activity.getPreferences(0), activity.getString(R.string.url_google_play), activity.getString(R.string.url_google_play_alternativa));

        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // Opening only the web page doesn't set the flag to false, so asking stays allowed.
        assertTrue(activity.getPreferences(0).getBoolean("com.EliteAppz.utiles.pedirPuntuacion.sePuedePregunar", true));
    }
}
