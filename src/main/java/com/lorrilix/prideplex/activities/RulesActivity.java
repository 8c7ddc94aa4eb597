/*
 * Shows the rules page in a WebView under a gradient toolbar whose back arrow closes the screen.
 * The rules page address comes from ApiConstants.RULES_URL, and the title is the tv_rules string.
 * onCreate configures and hides the WebView and starts the load, and onResume issues the same load
 * each time the screen comes to the foreground. The inner WebViewClient keeps link navigation
 * inside the view, sends mailto and tel links to other apps, and shows the progress bar while a
 * page loads. A DroidNet listener closes the screen when connectivity drops and is removed in
 * onDestroy.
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

public class RulesActivity extends AppCompatActivity implements DroidListener {

    private Toolbar toolbar;
    private WebView packWebView;
    ProgressBar bar;

    /**
     * Updated by the inner client on every navigation request; loadingFinished starts true so the
     * first request leaves redirect false.
     */
    boolean loadingFinished = true;
    boolean redirect = false;
    private DroidNet mDroidNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        toolbar = findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);
        mDroidNet = DroidNet.getInstance();


        // Paired with the removal in onDestroy, so the listener is held only while the activity
        // exists.
        mDroidNet.addInternetConnectivityListener(this);

        if (toolbar != null) {
            // On API 21+ both system bars become transparent and the window background becomes the
            // toolbar gradient; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the bar colours to
            // take effect.
            if (Build.VERSION.SDK_INT >= 21) {
                final Window window = getWindow();
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
                window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                window.setBackgroundDrawable(background);
            }
            toolbar.setTitle(getResources().getString(R.string.tv_rules));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(view -> finish());
        }

        packWebView = findViewById(R.id.PackWeb);

        try {

            packWebView.getSettings().setJavaScriptEnabled(true);
            packWebView.getSettings().setDomStorageEnabled(true);
            packWebView.getSettings().setLoadWithOverviewMode(true);
            packWebView.getSettings().setUseWideViewPort(true);
            // Clears the cache, form data and stored SSL decisions so each visit fetches the rules
            // page fresh.
            packWebView.clearCache(true);
            packWebView.clearFormData();
            packWebView.clearSslPreferences();
            packWebView.clearSslPreferences();
            // Kept hidden until onPageStarted shows it along with the progress bar.
            packWebView.setVisibility(View.GONE);

            packWebView.loadUrl(ApiConstants.RULES_URL);
            packWebView.setWebViewClient(new WebViewController());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // onResume also runs right after the first onCreate, so the load is issued again then;
            // if the WebView is missing, the exception is printed and the screen closes.
            packWebView.loadUrl(ApiConstants.RULES_URL);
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

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Only a disconnect acts; regaining the connection is ignored.
        if (!isConnected) {
            finish();
        }
    }

    private class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Intent mIntent;
            try {
                // A request arriving while loadingFinished is false marks redirect;
                // loadingFinished is then cleared for this request.
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                if (url.startsWith("mailto:")) {
                    mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(mIntent);
                    return true;

                } else if (url.startsWith("tel:")) {
                    mIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(mIntent);
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView stays visible from the first page start; the bar shows for each load and
            // hides in onPageFinished.
            packWebView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            packWebView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.GONE);
        }
    }
}
