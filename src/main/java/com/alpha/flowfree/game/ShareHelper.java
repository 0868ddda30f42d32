package com.alpha.flowfree.game;

import android.app.Activity;

import androidx.core.app.ShareCompat;

/**
 * Comparte texto mediante el selector de compartición del sistema.
 */
public class ShareHelper {

    /**
     * Shares the string textRes as plain text through a chooser titled chooserTitleRes.
     */
    public static void share(Activity activity, int textRes, int chooserTitleRes) {
        ShareCompat.IntentBuilder
                .from(activity)
                .setType("text/plain")
                .setChooserTitle(chooserTitleRes)
                .setText(activity.getString(textRes))
                .startChooser();
    }
}
