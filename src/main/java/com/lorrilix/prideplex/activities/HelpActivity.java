/*
 * Shows the app's help page from ApiConstants.HELP_URL in a WebView under a gradient toolbar, and
 * leaves the screen as soon as DroidNet reports that connectivity has been lost. onCreate styles
 * the toolbar, configures the WebView, hides it, starts the load and installs WebViewController.
 * onResume requests the page again each time the activity returns to the foreground. The
 * controller shows the WebView and progress bar when a page starts and hides the bar when the page
 * finishes. Email and phone links go to outside apps, and every other link loads inside the same
 * view.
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

public class HelpActivity extends AppCompatActivity implements DroidListener {

    private Toolbar toolbar;
    private WebView packWebView;
    ProgressBar bar;
    /**
     * Set to false whenever shouldOverrideUrlLoading intercepts a navigation.
     */
    boolean loadingFinished = true;
    /**
     * Set to true once a navigation is intercepted while loadingFinished is already false.
     */
    boolean redirect = false;
    private DroidNet mDroidNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        toolbar =  findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);

        mDroidNet = DroidNet.getInstance();
        // Pairs with the removal in onDestroy so that connectivity events reach this activity only
        // while it exists.
        mDroidNet.addInternetConnectivityListener(this);

        if (toolbar != null) {
            // Colouring the system bars needs API 21 and the draw-backgrounds flag; the gradient
            // then shows through the transparent bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // draw behind transparent system bars with the gradient as background
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setBackgroundDrawable(background);
            }
            toolbar.setTitle(getResources().getString(R.string.tv_help));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            // The back arrow simply closes the screen and sets no result.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });
        }

        packWebView = findViewById(R.id.PackWeb);
        // Failures during setup are printed rather than crashing, which can leave the page blank.
        try {

// Make sure these preferences are enabled
            packWebView.getSettings().setJavaScriptEnabled(true);
            packWebView.getSettings().setDomStorageEnabled(true);
            packWebView.getSettings().setLoadWithOverviewMode(true);
            packWebView.getSettings().setUseWideViewPort(true);
            // Clearing the cache, form data and SSL choices starts each visit from a fresh state.
            packWebView.clearCache(true);
            packWebView.clearFormData();
            packWebView.clearSslPreferences();
            packWebView.clearSslPreferences();
            // The WebView stays hidden until onPageStarted shows it.
            packWebView.setVisibility(View.GONE);
            packWebView.loadUrl(ApiConstants.HELP_URL);

            packWebView.setWebViewClient(new WebViewController());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs right after onCreate and on every later resume; if the load throws, the screen
            // closes instead of staying blank.
            packWebView.loadUrl(ApiConstants.HELP_URL);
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
        // Losing the connection closes the help screen; reconnecting triggers nothing.
        if(!isConnected){
            finish();
        }
    }

    private class WebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (!loadingFinished) {
                    redirect = true;
                }
                loadingFinished = false;
                // Handing mailto to ACTION_SENDTO lets an email app compose the message, and
                // returning true keeps the WebView from loading it.
                if (url.startsWith("mailto:")){
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(sendIntent);
                    return true;
                }
                else if (url.startsWith("tel:")){
                    // The dialer is only prefilled, so the user still confirms the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                }
                else {
                    // All other URLs are loaded into this view, so the user stays inside the app.
                    view.loadUrl(url);
                }

            } catch (Exception e) {
                // If no app can handle the intent, the exception is printed and the link is still
                // treated as handled.
                e.printStackTrace();
            }
            // Returning true tells the WebView that navigation was dealt with here in every case.
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            packWebView.setVisibility(View.VISIBLE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            packWebView.setVisibility(View.VISIBLE);
            // The WebView stays visible and only the progress bar goes away when the page is done.
            bar.setVisibility(View.GONE);
        }
    }
}
