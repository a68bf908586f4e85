package app.base.game.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.game.support.SoundBank;
import memory.board.MemoryBoard;

import elite.games.kids.memory.R;

/**
 * Dialogs that open a game.
 */
public class GameDialogs {
    /**
     * Shows the start dialog, with the time the level gives, and returns its button. The button
     * stays disabled until the board's pictures are loaded; pressing it starts the game.
     */
    public static Button createStartButton(Activity activity, final MemoryBoard game, int difficulty) {
        String message = difficulty == R.id.id_boton_super_facil
                ? activity.getString(R.string.texto_dialogo_inicial_sin_limite)
                : activity.getString(R.string.texto_dialogo_inicial, game.getTimeLimit());

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(R.string.texto_boton_dialogo_inicial_cargando, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundBank.clickSound.play();
                        game.startGame();
                    }
                })
                .show();

        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setEnabled(false);
        return button;
    }
}
