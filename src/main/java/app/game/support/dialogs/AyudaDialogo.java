/*
 * Shows a help dialog whose body is inflated from the given layout resource; its OK button has no
 * listener, so it only closes the dialog.
 */
package app.game.support.dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import elite.games.kids.memory.R;

/**
 * Ayuda de un tipo de tablero
 */
public class AyudaDialogo {
    public static void mostrar(Activity actividad, int layout) {
        new AlertDialog.Builder(actividad)
                .setView(layout)
                .setPositiveButton(R.string.texto_boton_ok, null)
                .show();
    }
}
