/*
 * Robolectric tests of the main menu. Each test gets a fresh MainActivity with cleared sounds,
 * clicks buttons or toolbar menu items, and checks the intents started, the click sound, what is
 * shown or hidden, and the mute setting. The mute setting is kept in GameStorage and shared with
 * the level chooser. One test swaps the activity's billing object for a subclass that reports
 * remove-ads as owned.
 */
package elite.games.kids.memory.activities;

import static elite.games.kids.memory.Screens.idle;
import static elite.games.kids.memory.Screens.sounds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.Billing;
import app.game.support.GameStorage;

import elite.games.kids.memory.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        // setupActivity runs the whole start-up lifecycle. Sounds made during it are cleared so
        // each check only sees the test's own clicks.
        activity = Robolectric.setupActivity(MainActivity.class);
        sounds().clearPlayed();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reading clears the record, so each call only sees clicks made since the previous call.
     */
    private boolean clickPlayed() {
        boolean played = sounds().wasResourcePlayed(R.raw.click);
        sounds().clearPlayed();
        return played;
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The items are read from the toolbar's menu. Taking BaseMenuActivity lets the same helper
     * serve MainActivity and ElegirNivelActivity.
     */
    private static Menu menu(BaseMenuActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void startsWithTheDifficultiesShareMoreGamesRemoveAdsAndTheBanner() {
        for (int id : new int[]{R.id.id_boton_super_facil, R.id.id_boton_normal, R.id.id_boton_dificil,
                R.id.boton_compartir, R.id.boton_mas_juegos, R.id.botonera_quitar_anuncios, R.id.banner}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        assertEquals("Memory", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void eachDifficultyOpensTheLevelChooserForIt() {
        // Each difficulty button must pass its own id as the "modo" extra.
        for (int id : new int[]{R.id.id_boton_super_facil, R.id.id_boton_normal, R.id.id_boton_dificil}) {
            click(id);
            Intent intent = started();
            assertEquals(ElegirNivelActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(id, intent.getIntExtra("elite.games.kids.memory.modo", 0));
            assertTrue(clickPlayed());
        }
    }

    @Test
    public void shareFromTheButtonOrTheMenuStartsAChooserWithTheLink() {
        // The button and the menu item each queue a chooser. started() takes them off the queue in
        // that order.
        click(R.id.boton_compartir);
        Intent fromButton = started();
        assertTrue(clickPlayed());
        shadowOf(activity).clickMenuItem(R.id.menu_item_compartir);
        assertTrue(clickPlayed());

        for (Intent chooser : new Intent[]{fromButton, started()}) {
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            // The shared text must end with a store details link for the package name.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=elite.games.kids.memory"));
        }
    }

    @Test
    public void moreGamesOpensTheStorePageAndHidesWithoutAStore() {
        click(R.id.boton_mas_juegos);
        assertTrue(clickPlayed());
        shadowOf(activity).clickMenuItem(R.id.menu_item_mas_juegos);
        assertTrue(clickPlayed());
        // One intent per click, and both must view the url_mas_juegos address.
        for (Intent intent : new Intent[]{started(), started()}) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(activity.getString(R.string.url_mas_juegos), intent.getDataString());
        }

        // False stands for a device without a store. After the options menu is opened again, the
        // button is gone and the item is removed from the menu. One of these two calls plays the
        // click sound that the last check expects.
        activity.onStoreAnswer(false);
        Menu menu = menu(activity);
        activity.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);

        assertTrue(activity.isMoreGamesHidden());
        assertEquals(View.GONE, visibility(R.id.boton_mas_juegos));
        assertNull(menu.findItem(R.id.menu_item_mas_juegos));
        assertTrue(clickPlayed());
    }

    @Test
    public void removeAdsBuysThroughTheStoreWhichAnswersUnpaid() {
        // The default billing answers unpaid, so the ads stay on and both the remove-ads bar and
        // the banner stay visible. The idle runs the posted answer first.
        click(R.id.id_boton_quitar_anuncios);
        idle(0);

        assertTrue(clickPlayed());
        assertTrue(activity.areAdsEnabled());
        assertEquals(View.VISIBLE, visibility(R.id.botonera_quitar_anuncios));
        assertEquals(View.VISIBLE, visibility(R.id.banner));

        // A store that has sold remove-ads, made here in the test alone.
        activity.billing = new Billing(activity) {
            @Override
            public boolean isRemoveAdsOwned() {
                return true;
            }
        };
        // The same click now finds remove-ads owned and hides both the bar and the banner.
        click(R.id.id_boton_quitar_anuncios);
        idle(0);

        assertFalse(activity.areAdsEnabled());
        assertEquals(View.GONE, visibility(R.id.botonera_quitar_anuncios));
        assertEquals(View.GONE, visibility(R.id.banner));
    }

    @Test
    public void theSoundItemSwitchesSoundOffAndOnForEveryScreen() {
        // The title names the action the item takes: while sound is on it reads "Sound off".
        assertEquals("Sound off", menu(activity).findItem(R.id.menu_item_sonido).getTitle().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_item_sonido);

        assertTrue(GameStorage.isMuted(activity));
        assertEquals("Sound on", menu(activity).findItem(R.id.menu_item_sonido).getTitle().toString());
        assertEquals(R.drawable.ic_volume_off_white_24dp, shadowOf(menu(activity).findItem(R.id.menu_item_sonido).getIcon()).getCreatedFromResId());
        // While muted, a button click plays no sound.
        click(R.id.boton_compartir);
        assertFalse(clickPlayed());

        // A second activity reads the shared mute setting when it is created, so its item already
        // reads "Sound on". Switching it there unmutes every screen, and the click sound is heard
        // again.
        ElegirNivelActivity other = Robolectric.setupActivity(ElegirNivelActivity.class);
        assertEquals("Sound on", menu(other).findItem(R.id.menu_item_sonido).getTitle().toString());

        shadowOf(other).clickMenuItem(R.id.menu_item_sonido);

        assertFalse(GameStorage.isMuted(other));
        assertEquals("Sound off", menu(other).findItem(R.id.menu_item_sonido).getTitle().toString());
        assertEquals(R.drawable.ic_volume_up_white_24dp, shadowOf(menu(other).findItem(R.id.menu_item_sonido).getIcon()).getCreatedFromResId());
        assertTrue(clickPlayed());
    }

    @Test
    public void thePrivacyPolicyShowsItsHtmlAsTextAndOkClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_privacidad);
        assertTrue(clickPlayed());
        Intent intent = started();
        assertEquals(PoliticaPrivacidadActivity.class.getName(), intent.getComponent().getClassName());

        PoliticaPrivacidadActivity policy = Robolectric.buildActivity(PoliticaPrivacidadActivity.class, intent).setup().get();
        // The policy's HTML must be shown as plain text, starting with its title and with no "<"
        // left over.
        String text = ((TextView) policy.findViewById(R.id.textview_texo)).getText().toString();
        assertTrue(text.startsWith("Privacy policy"));
        assertTrue(text.contains("The game shows ads."));
        assertFalse(text.contains("<"));

        // OK must close the policy screen.
        policy.findViewById(R.id.boton_ok).performClick();
        assertTrue(policy.isFinishing());
    }
}
