/*
 * Shows the subscription FAQ page from AppConstants.FAQ_SUBS_URL in a WebView under the same
 * gradient toolbar. Loading progress arrives through a local WebChromeClient, which drives both
 * the window progress and the progress bar. Link handling goes through RealWebViewClient: mailto
 * and tel links open outside apps and all other links stay in the WebView. Unlike the other web
 * screens, this activity does not watch connectivity and does not reload in onResume.
 */
package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.utils.AppConstants;

public class FAQSubscriptionActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView packWebView;
    ProgressBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        toolbar =  findViewById(R.id.toolbar);
        bar = findViewById(R.id.bar);
        if (toolbar != null) {
            // The bar colour setters need API 21, and the draw flag is required for the
            // transparent colours to take effect.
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
        // Draws the scroll bars over the content, so they take no layout space from the page.
        packWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        packWebView.getSettings().setJavaScriptEnabled(true);
        packWebView.getSettings().setLoadWithOverviewMode(true);
        packWebView.getSettings().setUseWideViewPort(true);
        // Loading and client setup are wrapped so that a failure is printed instead of crashing
        // onCreate.
        try {
            packWebView.loadUrl(AppConstants.FAQ_SUBS_URL);
            packWebView.setWebViewClient(new RealWebViewClient());
            // A local class that can reach bar through the enclosing activity instance.
            class MyWebChromeClient extends WebChromeClient {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // WebView reports progress as 0 to 100, while Activity.setProgress expects 0
                    // to 10000; for example, 45 becomes 4500.
                    FAQSubscriptionActivity.this.setProgress(newProgress * 100);
                    // Every update shows the bar, and only a report of exactly 100 hides it again.
                    bar.setVisibility(View.VISIBLE);
                    if (newProgress == 100) {
                        bar.setVisibility(View.GONE);
                    }
                }
            }
            packWebView.setWebChromeClient(new MyWebChromeClient());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class RealWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // mailto goes to an email app and is consumed here, so the WebView never loads it.
                if (url.startsWith("mailto:")) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(sendIntent);
                    return true;
                }
                else if (url.startsWith("tel:")){
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // The dialer opens with the number filled in, and the user places the call.
                    startActivity(callIntent);
                }
                else {
                    // Non-special links are loaded in this same WebView so the user stays in the
                    // app.
                    view.loadUrl(url);
                }

            } catch (Exception e) {
                // Covers a missing handler app for either intent; the URL is still reported as
                // handled.
                e.printStackTrace();
            }
            return true;

        }
    }
}
