/*
 * Loads the About page into a WebView with JavaScript and DOM storage turned on, and shows a
 * progress bar while each page loads. It also registers with the DroidNet connectivity monitor, so
 * the screen closes when the connection drops. The listener added in onCreate is removed in
 * onDestroy.
 */
package com.lorrilix.prideplex.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.droidnet.DroidListener;
import com.droidnet.DroidNet;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.utils.ApiConstants;

/**
 * Shows the About page (ApiConstants.ABOUT_URL) in a WebView, like the FAQ and Help screens, and
 * closes itself when the connection is lost.
 */
public class AboutUsActivity extends AppCompatActivity implements DroidListener {

    private WebView webView;
    private ProgressBar bar;
    private DroidNet mDroidNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mDroidNet = DroidNet.getInstance();
        // This registration is paired with the removal in onDestroy, so the listener is held for
        // as long as the activity lives.
        mDroidNet.addInternetConnectivityListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("About");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1);
        toolbar.setNavigationOnClickListener(view -> finish());

        bar = findViewById(R.id.bar);
        webView = findViewById(R.id.PackWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a client keeps followed links inside this view. Its callbacks drive the bar: it
        // is visible from onPageStarted until onPageFinished, for the first page and for any link
        // the user follows.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                bar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(ApiConstants.ABOUT_URL);
    }

    @Override
    protected void onDestroy() {
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Only a lost connection closes the screen. A regained connection changes nothing.
        if (!isConnected) {
            finish();
        }
    }
}
