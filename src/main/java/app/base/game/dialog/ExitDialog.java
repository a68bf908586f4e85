package app.base.game.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import elite.games.kids.memory.R;

/**
 * Tells that the game can't go on, as its pictures could not be loaded; its button runs onExit.
 */
public class ExitDialog {
    public static void show(Activity activity, final Runnable onExit) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setMessage(R.string.texto_error_imagenes)
                .setPositiveButton(R.string.texto_boton_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onExit.run();
                    }
                })
                .show();
    }
}
