/*
 * Shows the privacy policy page in a WebView built in code, with JavaScript turned off, and
 * reports each load error as a short toast carrying the error description.
 */
package com.alpha.flowfree.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alpha.flowfree.game.PrivacyPolicy;

public class PrivacyFragment extends Fragment {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(false);
        // Setting a client keeps page loads inside this WebView; the only error handling is the
        // toast.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getContext(), description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.loadUrl(PrivacyPolicy.PAGE_URL);

        return webView;

    }
}
