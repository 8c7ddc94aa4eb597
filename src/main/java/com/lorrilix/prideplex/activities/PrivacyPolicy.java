/*
 * Shows the privacy policy page in a WebView under a gradient toolbar whose back arrow closes the
 * screen. onCreate configures the WebView, hides it and starts the load. onResume issues the same
 * load each time the screen comes to the foreground. The inner WebViewClient keeps link navigation
 * inside the view, hands mailto and tel links to other apps, and toggles the progress bar as pages
 * start and finish. The screen registers with DroidNet for connectivity changes, closes itself
 * when the connection drops, and unregisters in onDestroy.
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

public class PrivacyPolicy extends AppCompatActivity implements DroidListener {

	private Toolbar toolbar;
	private WebView packWebView;
	ProgressBar bar;

	/**
	 * Flags the inner client updates on every navigation request; loadingFinished starts true so
	 * the first request does not set redirect.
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
			// apply.
			if (Build.VERSION.SDK_INT >= 21) {
				final Window window = getWindow();
				Drawable background = getResources().getDrawable(R.drawable.toolbar_gradient);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
				window.setNavigationBarColor(getResources().getColor(android.R.color.transparent));
				window.setBackgroundDrawable(background);
			}
			toolbar.setTitle(getResources().getString(R.string.privacy_policy));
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
			// Clears the cache, form data and stored SSL decisions so each visit fetches the page
			// fresh.
			packWebView.clearCache(true);
			packWebView.clearFormData();
			packWebView.clearSslPreferences();
			packWebView.clearSslPreferences();
			// Stays hidden until onPageStarted shows it together with the progress bar.
			packWebView.setVisibility(View.GONE);

			packWebView.loadUrl(ApiConstants.PRIVACY_POLICY);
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
			// if the WebView is missing, the exception closes the screen.
			packWebView.loadUrl(ApiConstants.PRIVACY_POLICY);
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
		// Only a disconnect acts; a reconnect is ignored.
		if (!isConnected) {
			finish();
		}
	}

	private class WebViewController extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Intent mIntent;
			try {
				// A request arriving while loadingFinished is false sets redirect; loadingFinished
				// is then cleared for this request.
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
			// The bar is shown for each page load and hidden again in onPageFinished.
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
