/*
 * Shows a remote terms page in a WebView below a styled toolbar, and closes the screen when
 * connectivity is lost. onCreate styles the window and toolbar, sets up and hides the WebView, and
 * starts loading ApiConstants.TC_URL. It also registers this activity with the DroidNet singleton
 * for connectivity callbacks. onResume requests the same URL again, and onDestroy unregisters. The
 * inner WebViewClient sends mailto and tel links to other apps, loads other links in place, and
 * toggles the WebView and progress bar as pages start and finish.
 */
package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.droidnet.DroidListener;
import com.droidnet.DroidNet;

public class TermsnConditions extends AppCompatActivity implements DroidListener {
    private Toolbar toolbar;
    private WebView packWebView;
    /**
     * shouldOverrideUrlLoading sets this to false on each navigation; if it is already false at
     * that moment, redirect is set to true.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    ProgressBar bar;
    private DroidNet mDroidNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        toolbar = findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);

        mDroidNet = DroidNet.getInstance();
        // Paired with the removal in onDestroy, so the singleton stops calling back into this
        // activity once it is destroyed.
        mDroidNet.addInternetConnectivityListener(this);

        if (toolbar != null) {
            // setStatusBarColor and setNavigationBarColor exist only from API 21, so older devices
            // keep the default window look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);

                // The bar colours only take effect with this flag set; with both bars transparent,
                // the gradient drawable set as the window background shows through behind them.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));

                window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }

            toolbar.setTitle(getResources().getString(R.string.tv_privacy));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            // The back arrow closes the screen instead of stepping back through the WebView
            // history.
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        packWebView = findViewById(R.id.PackWeb);
        try {
            // Overview mode together with a wide viewport scales the page to fit the screen width.
            packWebView.getSettings().setJavaScriptEnabled(true);
            packWebView.getSettings().setDomStorageEnabled(true);
            packWebView.getSettings().setLoadWithOverviewMode(true);
            packWebView.getSettings().setUseWideViewPort(true);
            // Clearing the cache makes the page come from the network rather than a stored copy.
            packWebView.clearCache(true);
            packWebView.clearFormData();
            packWebView.clearSslPreferences();
            packWebView.clearSslPreferences();
            // The WebView stays hidden until onPageStarted makes it visible, so a blank view is
            // not shown before loading begins.
            packWebView.setVisibility(View.GONE);
            packWebView.loadUrl(ApiConstants.TC_URL);
            packWebView.setWebViewClient(new WebViewController());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // This also runs right after onCreate, so the URL is requested a second time on first
            // display. If packWebView is null, the exception closes the activity.
            packWebView.loadUrl(ApiConstants.TC_URL);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mDroidNet.removeInternetConnectivityChangeListener(this);
        super.onDestroy();

    }

    private class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                if (url.startsWith("mailto:")) {
                    Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(email);
                    return true;
                } else if (url.startsWith("tel:")) {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(phone);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            // Both callbacks make the WebView visible; they differ only in the progress bar, which
            // shows while a page loads and hides once it finishes.
            packWebView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            packWebView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Losing the connection closes the screen; regaining it does nothing.
        if (!isConnected) {
            finish();
        }
    }
}
