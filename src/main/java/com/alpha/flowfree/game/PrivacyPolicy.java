package com.alpha.flowfree.game;

import android.app.Activity;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Muestra la política de privacidad incluida en la aplicación.
 */
public class PrivacyPolicy {

    /**
     * Shows the bundled privacy page, the same one PrivacyFragment loads, in a dialog over the
     * activity.
     */
    public static void show(Activity activity) {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("file:///android_asset/privacy_ColorLink.html");
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setPositiveButton("OK", null)
                .show();
    }
}
