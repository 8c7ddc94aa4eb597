/*
 * Shows a full-screen promotional image with a Skip action and, when the launching intent carries
 * both a content code and a type, a Watch Now button. Picasso loads the image from the
 * promotional_image extra and reveals the buttons only on success. Watch Now goes through
 * assetDetailsPage, which opens the detail screen matching the type; for audio it calls getAudio
 * instead. onResponse then starts the shared MainActivity player, or opens the packs screen when
 * error_code is not "200". code and type are read once in onCreate and shared by the image
 * callback, the click handler and the routing method.
 */
package com.lorrilix.prideplex.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.kotlin.activity.AlbumDetailActivity;
import com.lorrilix.prideplex.kotlin.utils.PlayerData;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.AudioPlayer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PromotionalBannerActivity extends MyActivity implements ApiResponseListener, AudioListener {
	private final String TAG = PromotionalBannerActivity.class.getSimpleName();
	private String code = "";
	private String type = "";
	/**
	 * Static, so the view is held by the class and reassigned whenever an instance runs onCreate.
	 */
	static ImageView promotional_image;
	String image = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.permotional_dialog_layout);
		// A transparent background lets the screen underneath show around the banner.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// On API 28+, content may extend into the display cutout on the short edges.
		if (android.os.Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		// Reapplied in onResume so the full-screen state is restored each time the screen returns.
		setFullWindowUI();
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setNavigationBarColor(getResources().getColor(R.color.color_background_bg));
		}
		TextView skip = findViewById(R.id.skip_tv);
		Button watch_now = findViewById(R.id.watch_now);
		promotional_image = findViewById(R.id.promotional_image);


		// Either extra may be missing, leaving the field null; every later use checks for null
		// first.
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		String url = getIntent().getStringExtra("promotional_image");

		try {
			// Skip and Watch Now keep their layout visibility until the image arrives; onError
			// only prints the trace, so a failed load leaves them as the layout set them.
			Picasso.get().load(url)
					.placeholder(R.color.transparent)
					.into(promotional_image, new Callback() {
						@Override
						public void onSuccess() {
							if (code != null && type != null) {
								// Checks raw length, while the click handler trims first: a type
								// of " " shows the button, but clicking it does nothing.
								if (code.length() != 0 && type.length() != 0) {
									watch_now.setVisibility(View.VISIBLE);
								} else {
									watch_now.setVisibility(View.GONE);
								}
							} else {
								watch_now.setVisibility(View.GONE);
							}
							skip.setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(Exception e) {
							e.printStackTrace();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exit slides down; the 0 means no enter animation for the screen revealed below.
		skip.setOnClickListener(view -> {
			finish();
			if (Build.VERSION.SDK_INT > 4) {
				overridePendingTransition(0, R.anim.bottom_down);
			}
		});
		watch_now.setOnClickListener(view -> {
			if (type != null && code != null) {
				if (type.trim().length() > 0 && code.trim().length() > 0) {
					assetDetailsPage();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// CLEAR_TOP removes activities above an existing MainActivity, and SINGLE_TOP reuses that
		// instance instead of creating a new one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		if (Build.VERSION.SDK_INT > 4) {
			overridePendingTransition(0, R.anim.bottom_down);
		}
		super.onBackPressed();
	}

	/**
	 * Matches type case-insensitively. event opens LiveEventDetailActivity. episode and tvshow
	 * open AssetDetailActivity with TYPE "episode". movie, vod and video open
	 * MoviesAssetDetailActivity with TYPE "movie". livetv, playlist and podcast pass type through
	 * unchanged. Each screen gets code as both CODE and CHARGE_CODE. For audio, a request starts
	 * and the banner stays open until the response; any other type does nothing.
	 */
	public void assetDetailsPage() {
		// set when a detail screen was opened and the banner should close
		boolean training = false;
		Activity activity = this;
		try {
			if (type != null && code != null) {
				// When offline, a toast is shown and the method returns before any navigation, so
				// the banner stays up.
				if (!AppUtils.isInternetOn(activity)) {
					AppUtils.showToast(activity, activity.getResources().getString(R.string.no_internet_connection));
					return;
				}
				if (type.equalsIgnoreCase("event")) {
					training = true;
					Intent intent = new Intent(activity, LiveEventDetailActivity.class);
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);

				} else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
					training = true;
					Intent intent = new Intent(activity, AssetDetailActivity.class);
					intent.putExtra("TYPE", "episode");
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);

				} else if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("vod") || type.equalsIgnoreCase("video")) {
					training = true;
					Intent intent = new Intent(activity, MoviesAssetDetailActivity.class);
					intent.putExtra("TYPE", "movie");
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);

				} else if (type.equalsIgnoreCase("livetv")) {
					training = true;
					Intent intent = new Intent(activity, LivetvDetailActivity.class);
					intent.putExtra("TYPE", type);
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);

				} else if (type.equalsIgnoreCase("playlist")) {
					training = true;
					Intent intent = new Intent(activity, AlbumDetailActivity.class);
					intent.putExtra("TYPE", type);
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);
				} else if (type.equalsIgnoreCase("podcast")) {
					training = true;
					Intent intent = new Intent(activity, PodcastActivity.class);
					intent.putExtra("TYPE", type);
					intent.putExtra("CODE", code);
					intent.putExtra("CHARGE_CODE", code);
					startActivity(intent);
				} else if (type.equalsIgnoreCase("audio")) {
					training = false;
					// Stored globally so onResponse can hand it to the packs screen when the
					// request reports an error.
					MainActivity.currentChargeCode = code;
					getAudio(code);
				}
				// Only a screen opened here closes the banner at this point; for audio the close
				// happens in onResponse after playback is set up.
				if (training) {
					finish();
					if (Build.VERSION.SDK_INT > 4) {
						overridePendingTransition(0, R.anim.bottom_down);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		setFullWindowUI();
		super.onResume();
	}

	/**
	 * Hides the status and navigation bars and keeps the screen on; IMMERSIVE_STICKY lets a swipe
	 * show the bars briefly before they hide again.
	 */
	private void setFullWindowUI() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


	}


	/**
	 * Clears the shared player's current and similar tracks and the podcast item, then sends a GET
	 * to URL_V4. The request carries the charge code, the catalogue and platform constants, a
	 * fixed network mode and purchase flag, and the saved OTP session id as authorization. The
	 * result arrives in onResponse under request code 112.
	 */
	public void getAudio(String current_code) {
		PlayerData.clearCurrentTrack();
		PlayerData.clearSimilarTrack();
		MainActivity.podcastPlayItem = null;
		HashMap<String, String> params = new HashMap<>();
		params.put("charge_code", current_code);
		params.put("catlogue", AppConstants.catlogue);
		params.put("platform", AppConstants.platform);
		params.put("nmode", "WIFI");
		params.put("isPurchased", "0");
		Map<String, String> headers = new HashMap<>();
		headers.put("appinventiv", "lorrilix");
		headers.put("authorization", AppSharedPrefrence.getString(PromotionalBannerActivity.this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
		ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, TAG, 112);

	}

	@Override
	public void onResponse(String response, int requestCode) throws IOException {
		// 112 matches the code passed in getAudio; any other request code is ignored.
		if (requestCode == 112) {
			if (response != null) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// error_code is read as a string; getString throws if the key is missing, and
					// that is caught below and only printed.
					String urlStatus = jsonObject.getString("error_code");
					if (urlStatus.equalsIgnoreCase("200")) {
						// Jackson maps the whole response to PlayItem; a mapping failure is caught
						// and printed.
						PlayItem playItem = new ObjectMapper().readValue(response, PlayItem.class);
						if (playItem.getCloud_front().getAudio_url() != null && !playItem.getCloud_front().getAudio_url().isEmpty()) {
							// The player is a static on MainActivity and is created here only if
							// none exists yet.
							if (MainActivity.audioPlayer == null)
								MainActivity.audioPlayer = new AudioPlayer(PromotionalBannerActivity.this);
							// Builds a minimal asset model from the response's asset data, with
							// singer names left empty.
							AssetDetailPageModel tempAsset = new AssetDetailPageModel();
							tempAsset.code = playItem.getAssetData().getCode();
							tempAsset.name = playItem.getAssetData().getName();
							tempAsset.type = playItem.getAssetData().getType();
							tempAsset.singer_names = "";
							tempAsset.highlighted_label = playItem.getAssetData().getHighlighted_label();
							tempAsset.thumbnail_cloudfront_url = playItem.getAssetData().getImage_square_cloudfront_url();
							tempAsset.thumbnail = playItem.getAssetData().getImage();
							MainActivity.audioPlayer.createPlayer(this, playItem, tempAsset, this, false, null, false, null, 0, false);
							// The banner closes only after createPlayer has been handed the track.
							finish();
							if (Build.VERSION.SDK_INT > 4) {
								overridePendingTransition(0, R.anim.bottom_down);
							}
						} else {
							AppUtils.showToast(this, this.getResources().getString(R.string.no_audio));
						}
					} else {
						// For any error_code other than "200", opens the packs screen with the
						// stored charge code, or an empty string when it is null.
						Intent intent = new Intent(this, PacksActivity.class);
						if (MainActivity.currentChargeCode != null) {
							intent.putExtra("charge_code", MainActivity.currentChargeCode);
						} else {
							intent.putExtra("charge_code", "");
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void updateAudioTime(long currentTime, boolean isNext) {

	}

	@Override
	public void audioFinish(boolean isFinish) {

	}

	@Override
	public void nextAudio() {

	}

	@Override
	public void previousAudio() {

	}

	@Override
	public void audioStart(boolean isStart) {

	}

	@Override
	public void isAudioPlaying(boolean isPlaying) {

	}

	/**
	 * API errors are ignored, so a failed audio request leaves the banner open with no message.
	 */
	@Override
	public void onError(String error, int requestCode) {

	}

	@Override
	public void killPlayer() {

	}

	@Override
	public void removeNotification() {
		// When this app has any active notification, all of them are cancelled.
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager.getActiveNotifications().length > 0) {
			notificationManager.cancelAll();
		}
	}

	@Override
	public void podcastInfoResponse(String response, boolean success) {

	}
}
