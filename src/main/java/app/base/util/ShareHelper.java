/*
 * Sends a plain-text share intent, its text read from a string resource, through a system chooser
 * titled by another resource.
 */
package app.base.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the apps that take one.
 */
public class ShareHelper {
    public static void share(Activity activity, int textRes, int chooserTitleRes) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(textRes));
        // The chooser lists every app taking text/plain instead of using a default one.
        activity.startActivity(Intent.createChooser(intent, activity.getString(chooserTitleRes)));
    }
}
