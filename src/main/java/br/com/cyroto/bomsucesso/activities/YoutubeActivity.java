/*
 * Full-screen WebView that loads the page passed as URL_YOUTUBE, with the activity titled from
 * TITLE_VIDEO.
 */
package br.com.cyroto.bomsucesso.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opens the live video's page ("URL_YOUTUBE") under its title ("TITLE_VIDEO").
 */
public class YoutubeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE_VIDEO"));
        WebView webView = new WebView(this);
        // WebView leaves JavaScript off by default, so it is turned on here.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps navigation inside this view instead of handing links to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL_YOUTUBE"));
        setContentView(webView);
    }
}
