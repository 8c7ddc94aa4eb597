/*
 * Shows the app's FAQ web page in a WebView under a gradient toolbar, and closes itself as soon as
 * the device loses connectivity. onCreate sets up the toolbar, configures and hides the WebView,
 * starts loading ApiConstants.FAQ_URL and installs WebViewController. That client reveals the
 * WebView when a page starts and hides the progress bar when it finishes. It also routes mailto
 * and tel links to outside apps and loads every other link in the same view. The DroidNet listener
 * registered in onCreate is removed in onDestroy.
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

public class FAQActivity extends AppCompatActivity implements DroidListener {

    private Toolbar toolbar;
    private WebView packWebView;
    ProgressBar bar;
    /**
     * Starts true; shouldOverrideUrlLoading sets it to false on each intercepted navigation.
     */
    boolean loadingFinished = true;
    /**
     * Becomes true when a navigation is intercepted while loadingFinished is already false, which
     * is from the second intercepted link onward.
     */
    boolean redirect = false;
    private DroidNet mDroidNet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        toolbar =  findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);

        // Registering here and removing in onDestroy keeps the listener tied to this activity's
        // lifetime.
        mDroidNet = DroidNet.getInstance();
        mDroidNet.addInternetConnectivityListener(this);

        // If the layout has no toolbar, all toolbar and window styling is skipped.
        if (toolbar != null) {
            // The status and navigation bar colour setters exist only from API 21, and the window
            // must have FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for those colours to show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // draw behind transparent system bars with the gradient as background
                Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setNavigationBarColor(getResources().getColor(android.R.color.transparent));
                getWindow().setBackgroundDrawable(background);
            }
            toolbar.setTitle(getResources().getString(R.string.tv_faq));
            toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
            toolbar.setNavigationIcon(R.drawable.back1);
            toolbar.setNavigationOnClickListener(view -> finish());
        }

        packWebView = findViewById(R.id.PackWeb);
        // Any exception during setup is printed and the activity stays open in whatever state it
        // reached.
        try {

// Make sure these preferences are enabled
            packWebView.getSettings().setJavaScriptEnabled(true);
            packWebView.getSettings().setDomStorageEnabled(true);
            packWebView.getSettings().setLoadWithOverviewMode(true);
            packWebView.getSettings().setUseWideViewPort(true);
            // Clearing the cache (including disk files) makes the FAQ load from the network rather
            // than from a stored copy.
            packWebView.clearCache(true);
            packWebView.clearFormData();
            packWebView.clearSslPreferences();
            packWebView.clearSslPreferences();
            // Stays hidden until onPageStarted makes it visible, so no blank view is shown before
            // loading begins.
            packWebView.setVisibility(View.GONE);
            packWebView.loadUrl(ApiConstants.FAQ_URL);
            packWebView.setWebViewClient(new WebViewController());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs after onCreate and again on every return to the foreground, requesting the FAQ
            // each time; if loading throws, the activity closes.
            packWebView.loadUrl(ApiConstants.FAQ_URL);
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
        // Only a lost connection acts; regaining the connection does nothing because the activity
        // is already closing.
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
                // A mailto link goes to an email app through ACTION_SENDTO, and returning true
                // stops the WebView from trying to load it.
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(sendIntent);
                    return true;
                }
                else if (url.startsWith("tel:")){
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(callIntent);
                }
                else {
                    // Loading other URLs explicitly keeps navigation inside this WebView instead
                    // of opening a browser.
                    view.loadUrl(url);
                }

            } catch (Exception e) {
                // For example, startActivity throws ActivityNotFoundException when no app handles
                // the intent; it is printed here and the method still returns true.
                e.printStackTrace();
            }
            // Returning true means the WebView never handles a navigation itself, because each
            // case above has already dealt with the URL.
            return true;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shows the page and the progress bar whenever any page begins, including pages
            // reached through links.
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
