/*
 * Sends a view intent for the URL held in the url_mas_juegos string and lets the system pick the
 * app.
 */
package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import elite.games.kids.memory.R;

/**
 * Opens the maker's page in the store.
 */
public class MoreGamesHelper {
    public static void open(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url_mas_juegos))));
    }
}
