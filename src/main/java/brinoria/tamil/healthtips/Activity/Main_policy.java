/*
 * Creates a WebView in code, makes it the whole screen and loads the privacy-policy address from
 * the string resources.
 */
package brinoria.tamil.healthtips.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import brinoria.tamil.healthtips.R;

/**
 * Shows the privacy policy page in a WebView.
 */
public class Main_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, link navigation is handed to an external browser; with it,
        // followed links stay inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getString(R.string.privacy_policy_url));
    }
}
