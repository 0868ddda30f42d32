package com.alpha.flowfree.game;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Muestra la política de privacidad incluida en la aplicación.
 */
public class PrivacyPolicy {

    /**
     * The bundled privacy page, shown here and by PrivacyFragment.
     */
    public static final String PAGE_URL = "file:///android_asset/privacy_ColorLink.html";

    /**
     * Shows the bundled privacy page in a dialog over the activity.
     */
    public static void show(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl(PAGE_URL);
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton("OK", null)
                .show();
    }
}
