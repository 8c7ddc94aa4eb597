/*
 * onCreate picks a path from the intent. An offline file goes straight to startPlayer, while a
 * trailer first goes through getTrailerUrl. The reply to that request arrives asynchronously in
 * onResponse or onError, and only a usable URL (signed with a cookie when the reply provides one)
 * reaches startPlayer. The single player field is created in startPlayer and freed in
 * releasePlayer. The activity listens to it for buffering, end and errors, and pauses and resumes
 * it with the screen's lifecycle.
 */
package com.lorrilix.prideplex.exo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.Utils;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen player for a trailer (playing_type "online") or a downloaded file (playing_type
 * "offline").
 * Online: the trailer id (ContentIdExtra) is asked for its stream with URL_V4, like any play
 * request; content_code is the asset the trailer belongs to and ContentTitle is shown on top.
 * Offline: offline_url is the path (or URI) of the downloaded file, played as it is.
 * The screen closes when the video ends, fails or cannot be had.
 */
public class PlaybackActivityTrailer extends AppCompatActivity implements ApiResponseListener, Player.Listener {

    /**
     * Intent extra keys. Only the exact value "offline" under PLAYING_TYPE selects a local file;
     * any other value, or none, takes the online path.
     */
    public static final String CONTENT_TITLE = "ContentTitle";
    public static final String CONTENT_ID_EXTRA = "ContentIdExtra";
    public static final String CONTENT_CODE = "content_code";
    public static final String OFFLINE_URL = "offline_url";
    public static final String PLAYING_TYPE = "playing_type";
    private static final String TAG = "PlaybackActivityTrailer";

    private PlayerView playerView;
    private ProgressBar progressBar;
    /**
     * Non-null only between startPlayer and releasePlayer; it is null while the URL request is
     * pending and after destroy, so each lifecycle method checks it first.
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, as Android refuses window features once content has been
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_playback_trailer);
        playerView = findViewById(R.id.trailerPlayerView);
        progressBar = findViewById(R.id.trailerProgressBar);
        TextView title = findViewById(R.id.trailerTitle);
        ImageView back = findViewById(R.id.trailerBack);
        back.setOnClickListener(view -> finish());

        Intent intent = getIntent();
        // Putting the literal first means a missing extra compares false instead of throwing.
        if ("offline".equals(intent.getStringExtra(PLAYING_TYPE))) {
            String path = intent.getStringExtra(OFFLINE_URL);
            if (path == null || path.trim().isEmpty()) {
                Utils.showCustomToast(this, "Sorry this time we can not play this video");
                finish();
                return;
            }
            Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
            // No cookie for local files: signing is only used for the streaming host.
            startPlayer(uri, null);
        } else {
            // The title is set only here; offline playback leaves the layout's default text.
            title.setText(intent.getStringExtra(CONTENT_TITLE));
            String trailerId = intent.getStringExtra(CONTENT_ID_EXTRA);
            if (trailerId == null || trailerId.trim().isEmpty()) {
                Utils.showCustomToast(this, "Sorry this time we can not play this video");
                finish();
                return;
            }
            // A missing content code is sent as an empty string rather than omitted.
            getTrailerUrl(trailerId, intent.getStringExtra(CONTENT_CODE));
        }
    }

    /**
     * Asks URL_V4 for the stream of the trailer, the same request the main player makes for a
     * charge code.
     */
    private void getTrailerUrl(String trailerId, String contentCode) {
        // The spinner stays up until the player reports a non-buffering state or the screen
        // closes.
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("charge_code", trailerId);
        params.put("content_code", contentCode == null ? "" : contentCode);
        // Sent as "0" on every request from this screen.
        params.put("isPurchased", "0");
        params.put("nmode", Utils.getNetworkMode(this));
        Map<String, String> headers = new HashMap<>();
        // The stored session id goes in as authorization; an error_code of 220 in the reply is
        // handled as an expired session.
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        headers.put("appinventiv", "lorrilix");
        // Request code 1 comes back in both callbacks, but neither checks it, since this screen
        // sends only this one request.
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        // The reply can arrive after the user has pressed back; starting a player or showing a
        // toast then would act on a closing screen.
        if (response == null || isFinishing() || isDestroyed()) {
            return;
        }
        try {
            JSONObject jsonResponse = new JSONObject(response);
            String errorCode = jsonResponse.optString("error_code");
            // optString gives "" when error_code is missing, so a reply without it takes the final
            // branch.
            if (errorCode.equalsIgnoreCase("200")) {
                PlayItem playItem = new ObjectMapper().readValue(response, PlayItem.class);
                String url = playItem.getResult();
                String cookie = null;
                PlayItem.CloudFront cloudFront = playItem.getCloud_front();
                // All three signed-cookie parts must be non-empty; if any is missing, the plain
                // result URL is played without a cookie.
                if (cloudFront != null && notEmpty(cloudFront.getCloudfront_policy())
                        && notEmpty(cloudFront.getCloudfront_signature())
                        && notEmpty(cloudFront.getCloudfront_key_pair_id())) {
                    // With key pair id K, policy P and signature S this builds
                    // "CloudFront-Key-Pair-Id=K;CloudFront-Policy=P;CloudFront-Signature=S".
                    cookie = "CloudFront-Key-Pair-Id=" + cloudFront.getCloudfront_key_pair_id()
                            + ";CloudFront-Policy=" + cloudFront.getCloudfront_policy()
                            + ";CloudFront-Signature=" + cloudFront.getCloudfront_signature();
                    // The cookie is paired with cloud_url, so that URL replaces result whenever a
                    // cookie is built.
                    url = cloudFront.getCloud_url();
                }
                // The check runs after the cookie choice, so the URL actually played is the one
                // validated.
                if (!PlaybackActivityWithAds.isUrlValid(url)) {
                    Utils.showCustomToast(this, "Play URL is not valid.");
                    finish();
                    return;
                }
                startPlayer(Uri.parse(url), cookie);
            } else if (errorCode.equalsIgnoreCase("220")) {
                // Session expired: same handling as the main player.
                AppSharedPrefrence.clearAllPrefs(this);
                // Preferences are cleared before the splash screen starts, so nothing of the old
                // session is left in them when it opens.
                finishAffinity();
                startActivity(new Intent(this, SplashActivity.class));
            } else {
                // The server's text is shown as is; it is an empty string when error_string is
                // absent.
                Utils.showCustomToast(this, jsonResponse.optString("error_string"));
                finish();
            }
        } catch (Exception e) {
            // Failures from either the JSONObject parse or the ObjectMapper mapping end up here.
            Utils.showMessage(TAG + " onResponse : " + e.getMessage());
            Utils.showCustomToast(this, "Sorry this time we can not play this video");
            finish();
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Every request failure is reported as a lost connection, whatever its cause.
        Utils.showCustomToast(this, getResources().getString(R.string.no_internet_connection));
        finish();
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Plays uri; a signed-cookie value, when given, is sent as the Cookie header of every HTTP
     * request of the stream.
     */
    private void startPlayer(Uri uri, String cookie) {
        // Releasing first means a second call replaces the old player instead of leaving it
        // running.
        releasePlayer();
        progressBar.setVisibility(View.VISIBLE);
        // DefaultDataSourceFactory wraps this HTTP factory, so file and content URIs are read
        // locally and only network URIs go through HTTP with the cookie.
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(this, getString(R.string.app_name)));
        if (cookie != null) {
            // Default request properties are applied to every request this factory makes, so
            // segment and key fetches of a stream carry the cookie too.
            httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", cookie);
        }
        player = new SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(this, httpDataSourceFactory)))
                .build();
        // The listener is added before prepare, so the first state changes are not missed.
        player.addListener(this);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * The listener is removed first so that release triggers no callbacks here, and the view is
     * detached before the player it shows is released.
     */
    private void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only buffering shows the spinner; idle, ready and ended all hide it.
        if (state == Player.STATE_BUFFERING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // The screen closes at the end of the video; nothing is replayed.
        if (state == Player.STATE_ENDED) {
            finish();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Any playback error closes the screen after a toast; no retry is attempted.
        Utils.showMessage(TAG + " onPlayerError : " + error.getMessage());
        Utils.showCustomToast(this, "Sorry this time we can not play this video");
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing without releasing keeps the loaded media and position, so onResume can
            // simply continue.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, while the views are still in place.
        releasePlayer();
        super.onDestroy();
    }
}
