/*
 * Adds the shared options menu and sound handling to the menu and game screens. The sound item
 * toggles a stored mute flag, which is applied to the shared sound player and shown in the item's
 * title and icon. The player is attached in onStart and detached in onStop, and the volume keys
 * control the music stream. Every menu open or selection plays the click sound.
 */
package elite.games.kids.memory.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import app.game.support.GameStorage;
import app.game.support.SoundBank;
import app.base.util.MoreGamesHelper;
import app.base.util.ShareHelper;

import elite.games.kids.memory.R;

/**
 * Base activity with the options menu
 */
@SuppressLint("Registered")
public class BaseMenuActivity extends AdMobBannerActivity {
    /**
     * Null until the options menu is created, which is why updateSoundIcon checks it.
     */
    private MenuItem soundMenuItem;

    /**
     * Storage is the source of truth: the flag is read and applied to the player on every call.
     * Then, if the menu exists, the title gets the R.string.on text when muted and R.string.off
     * otherwise, along with the matching icon.
     */
    private void updateSoundIcon() {
        boolean isMuted = GameStorage.isMuted(this);

        SoundBank.getSoundManager(this).getSoundPool().setPaused(isMuted);

        if (soundMenuItem != null) {
            String soundOnOffLabel = getString(isMuted ? R.string.on : R.string.off);

            soundMenuItem.setTitle(
                    String.format("%s %s",
                            getString(R.string.texto_boton_sonido),
                            soundOnOffLabel));

            if (isMuted) {
                soundMenuItem.setIcon(R.drawable.ic_volume_off_white_24dp);
            } else {
                soundMenuItem.setIcon(R.drawable.ic_volume_up_white_24dp);
            }
        }
    }

    /**
     * Flips the player's current state. If the player is not muted, true is stored as the muted
     * flag, and updateSoundIcon then mutes the player and refreshes the item.
     */
    private void toggleSound() {
        boolean newMuted = !SoundBank.getSoundManager(this).getSoundPool().isPaused();
        GameStorage.setMuted(this, newMuted);

        updateSoundIcon();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);

        soundMenuItem = menu.findItem(R.id.menu_item_sonido);

        // Per-screen boolean resources can push the sound item into the overflow for the level
        // chooser and for the game.
        if (this instanceof ElegirNivelActivity) {
            if (!getResources().getBoolean(R.bool.mostrar_icono_sonido_en_elegir_nivel)) {
                soundMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        } else if (this instanceof JuegoActivity) {
            if (!getResources().getBoolean(R.bool.mostrar_icono_sonido_en_juego)) {
                soundMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }

        // The more-games item is removed here and again each time the menu opens.
        if (isMoreGamesHidden()) {
            menu.removeItem(R.id.menu_item_mas_juegos);
        }

        updateSoundIcon();

        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu can be null here; the click and the removal only happen when it is not.
        if (menu != null) {
            SoundBank.clickSound.play();

            if (isMoreGamesHidden()) {
                menu.removeItem(R.id.menu_item_mas_juegos);
            }
        }

        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_item_privacidad:
                startActivity(new Intent(this, PoliticaPrivacidadActivity.class));
                break;
            case R.id.menu_item_sonido:
                toggleSound();
                break;
            case R.id.menu_item_compartir:
                shareApp();
                break;
            case R.id.menu_item_mas_juegos:
                openMoreGames();
                break;
        }

        // Plays for every item, including ones the switch does not handle.
        SoundBank.clickSound.play();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes on each return, so a mute change made on another screen shows up here.
        updateSoundIcon();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The sound pool is bound to this activity only between onStart and onStop.
        SoundBank.getSoundManager(this).acquire(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        SoundBank.getSoundManager(this).release();
    }

    void shareApp() {
        ShareHelper.share(this, R.string.enlace_web, R.string.titulo_chooser);
    }

    void openMoreGames() {
        MoreGamesHelper.open(this);
    }

}
