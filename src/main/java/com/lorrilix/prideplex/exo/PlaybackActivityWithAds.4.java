package com.lorrilix.prideplex.exo;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.BottomOptionItem;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener,
        AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";

    ProgressBar progressBar;
    private PlayerView mPlayerView;

    private TextView tvRewind;
    private TextView tvForward;

    private ConstraintLayout previewFrameLayout;
    private DefaultTimeBar previewTimeBar;

    private String contentType;
    private String contentUrl;

    private DefaultTrackSelector trackSelector;

    private SimpleExoPlayer mPlayer;
    private DataSource.Factory mediaDataSourceFactory;

    private PlayItem playItem;
    long remainingTime;

    protected String userAgent;

    LinearLayout linearLayoutPlayerControlsTop;
    ConstraintLayout linearLayoutPlayerControlsMiddle;
    LinearLayout linearLayoutPlayerControlsBottom;
    ImageView playerButtonNext;
    ImageView playerButtonPrevious;
    LinearLayout exoLiveDurationBar;
    RecyclerView bottomOptionRecyclerViewSpeed;
    Button exoControlsSpeed;

    TextView tvLock;
    private boolean isInteractingWithBrightness = false;
    LinearLayout brightness_controller;
    boolean viewerRatingVisibility = true;
    int viewRatingCounter = 0;
    LinearLayout linearLayoutViewerRating;

    private boolean isScreenLock = false;

    FrameLayout exo_controls_ffwd_framelayout;
    FrameLayout exo_controls_rew_framelayout;
    FrameLayout exo_controls_next_framelayout;
    FrameLayout exo_controls_previous_framelayout;

    int selectedIndexSpeed = 1;
    int rewindCount = 0;
    int forwardCount = 0;

    private long firstClickTime = 0, secondClickTime = 0;
    final Handler handlerForClick = new Handler();

    /**
     * This tells a single tap from a double tap. If no second tap has been recorded 400 ms after
     * the first, secondClickTime is still 0 and the controls are hidden.
     */
    private void clickEventTimer() {
        handlerForClick.postDelayed(new Runnable() {
            public void run() {
                if (secondClickTime == 0) {
                    hidePlayerController();
                }
            }
        }, 400);
    }

    private void hidePlayerController() {
        fadeOutAnimation(linearLayoutPlayerControlsTop);
        fadeOutAnimation(linearLayoutPlayerControlsMiddle);
        fadeOutAnimation(linearLayoutPlayerControlsBottom);
        fadeOutAnimation(brightness_controller);
        mPlayerView.hideController();
        // Both tap times go back to 0, so the next tap starts a new single/double tap cycle.
        firstClickTime = 0;
        secondClickTime = 0;
    }

    /**
     * Shows "-N" for N = rewindCount, so a count of 3 reads "-3". The label hides when the slide
     * ends.
     */
    private void leftAnimation(View view) {
        tvRewind.setVisibility(View.VISIBLE);
        String text = "-" + rewindCount;
        tvRewind.setText(text);

        Animation leftView = AnimationUtils.loadAnimation(this, R.anim.right_to_left_animation);
        leftView.reset();
        // Clearing the running animation lets quick repeated taps restart the slide from the
        // beginning.
        view.clearAnimation();
        view.startAnimation(leftView);

        leftView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvRewind.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    private void rightAnimation(View view) {
        tvForward.setVisibility(View.VISIBLE);
        String text = "+" + forwardCount;
        tvForward.setText(text);

        Animation rightView = AnimationUtils.loadAnimation(this, R.anim.left_to_right_animation);
        rightView.reset();
        view.clearAnimation();
        view.startAnimation(rightView);

        rightView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvForward.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void showSpeedDialog(int code) {
        try {
            ArrayList<BottomOptionItem> mBottomOptionsItems = new ArrayList<>();
            // The list position of each label must match the index cases in setPlayBackSpeed,
            // because the selected index is passed straight through.
            String[] speedArray = {"0.5x", "0.75x", "Normal", "1.2x", "1.5x", "2x"};
            for (int i = 0; i < speedArray.length; i++) {
                BottomOptionItem bottomOptionItem = new BottomOptionItem();
                bottomOptionItem.setName(speedArray[i]);
                if (selectedIndexSpeed == i) {
                    bottomOptionItem.setSelected(true);
                } else {
                    bottomOptionItem.setSelected(false);
                }
                mBottomOptionsItems.add(bottomOptionItem);
            }
            // 9 identifies the speed list here and in setVisibilityofBottomOptionLinearLayout, so
            // the two values must stay equal.
            BottomOptionRecyclerviewAdapter bottomOptionRecyclerviewAdapter = new BottomOptionRecyclerviewAdapter(mBottomOptionsItems, this, 9);
            bottomOptionRecyclerViewSpeed.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            bottomOptionRecyclerViewSpeed.setAdapter(bottomOptionRecyclerviewAdapter);

            setVisibilityofBottomOptionLinearLayout(true, 9);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index 0–5 maps to 0.5, 0.75, 1, 1.2, 1.5 and 2.0. Any other index gives 1x. The label
     * changes even without a player, but the speed is applied only when mPlayer exists.
     */
    public void setPlayBackSpeed(int index) {
        float speed = 1f;
        switch (index) {
            case 0:
                speed = 0.5f;
                exoControlsSpeed.setText("Speed (0.5x)");
                break;
            case 1:
                speed = 0.75f;
                exoControlsSpeed.setText("Speed (0.75x)");
                break;
            case 2:
                speed = 1f;
                exoControlsSpeed.setText("Speed (1x)");
                break;
            case 3:
                speed = 1.2f;
                exoControlsSpeed.setText("Speed (1.2x)");
                break;
            case 4:
                speed = 1.5f;
                exoControlsSpeed.setText("Speed (1.5x)");
                break;
            case 5:
                speed = 2.0f;
                exoControlsSpeed.setText("Speed (2.0x)");
                break;
            default:
                exoControlsSpeed.setText("Speed (1x)");
                break;
        }
        if (mPlayer != null) {
            mPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        }
    }

    /**
     * Seeks only when more than 10 s of content remain. With duration 100 000 and position 90 000
     * there is no seek. An unknown duration (C.TIME_UNSET, negative) never seeks. Content position
     * leaves ad time out of the count.
     */
    private void fastForward() {
        try {
            long duration = mPlayer.getDuration();
            long currentPosition = mPlayer.getContentPosition();
            long TEN_SECONDS = 10 * 1000;
            if (duration > currentPosition + TEN_SECONDS) {
                mPlayer.seekTo(currentPosition + TEN_SECONDS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void rewind() {
        try {
            long currentPosition = mPlayer.getContentPosition();
            long TEN_SECONDS = 10 * 1000;
            // For example, position 25 000 seeks to 15 000, and position 4 000 seeks to 0.
            if (currentPosition > TEN_SECONDS) {
                mPlayer.seekTo(currentPosition - TEN_SECONDS);
            } else if (currentPosition >= 0 && currentPosition < TEN_SECONDS) {
                mPlayer.seekTo(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no network, only a toast is shown. A next episode with a code plays when it is free
     * (case-insensitive) or its pack is active (1); otherwise a paid-video log is sent. With no
     * next episode or no code, the activity closes.
     */
    public void skipToNext() {
        if (Utils.isInternetAvailable(PlaybackActivityWithAds.this)) {
            Utils.showMessage(TAG + " skipToNext Button Pressed");
            if (playItem.getNext_episode() != null) {
                if (playItem.getNext_episode().getCode() != null) {
                    if (playItem.getNext_episode().getContent_availability().equalsIgnoreCase("free") || playItem.getNext_episode().getIs_pack_active() == 1) {
                        // The current video is logged before the next URL is requested. The
                        // spinner stays up until that request answers.
                        setVideoLog();
                        getPlayUrlForNextVideo(playItem.getNext_episode().getCode());
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        new AsyncTaskLog().execute("paidVideoLog");
                    }
                } else {
                    finish();
                    Utils.showMessage(TAG + " No charge code available for play");
                }
            } else {
                finish();
                Utils.showMessage(TAG + " No charge code available for play");
            }
        } else {
            Utils.showCustomToast(PlaybackActivityWithAds.this, getResources().getString(R.string.no_internet_connection));
        }
    }

    public void skipToPrevious() {
        if (Utils.isInternetAvailable(PlaybackActivityWithAds.this)) {
            // With no network only the toast is shown, and remainingTime is left unchanged.
            remainingTime = 0;
            Utils.showMessage(TAG + " skipToPrevious Button Pressed");
            if (playItem.getPrevious_episode() != null) {
                if (playItem.getNext_episode().getCode() != null) {
                    if (playItem.getNext_episode().getContent_availability().equalsIgnoreCase("free") || playItem.getNext_episode().getIs_pack_active() == 1) {
                        setVideoLog();
                        getPlayUrlForNextVideo(playItem.getNext_episode().getCode());
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        new AsyncTaskLog().execute("paidVideoLog");
                    }
                } else {
                    finish();
                    Utils.showMessage(TAG + " No charge code available for play");
                }
            } else {
                finish();
                Utils.showMessage(TAG + " No charge code available for play");
            }
        } else {
            Utils.showCustomToast(PlaybackActivityWithAds.this, getResources().getString(R.string.no_internet_connection));
        }
    }

    private void initializePlayer(PlayItem playItem) {
        try {

            viewRatingCounter = 0;

            if (playItem == null) return;

            String cloudFrontPolicy = null;
            String cloudFrontSignature = null;
            String cloudFrontKeyPairId = null;
            String cloudFrontDefaultRootURL = null;
            String cloudFrontCookie = null;

            if (playItem.getCloud_front() != null) {
                cloudFrontPolicy = playItem.getCloud_front().getCloudfront_policy();
                cloudFrontSignature = playItem.getCloud_front().getCloudfront_signature();
                cloudFrontKeyPairId = playItem.getCloud_front().getCloudfront_key_pair_id();
                cloudFrontDefaultRootURL = playItem.getCloud_front().getCloud_url();

                // The cookie is built only when policy, signature and key pair id are all
                // non-empty. Otherwise no Cookie header is sent, and the URL falls back to the
                // content URL or the play item result.
                if (cloudFrontPolicy != null && !cloudFrontPolicy.isEmpty() &&
                        cloudFrontSignature != null && !cloudFrontSignature.isEmpty() &&
                        cloudFrontKeyPairId != null && !cloudFrontKeyPairId.isEmpty()) {

                    HashMap<String, String> params = new HashMap<>();
                    params.put("CloudFront-Policy", cloudFrontPolicy);
                    params.put("CloudFront-Signature", cloudFrontSignature);
                    params.put("CloudFront-Key-Pair-Id", cloudFrontKeyPairId);

                    String cookievalue = params.get("CloudFront-Key-Pair-Id");
                    // Pairs are joined with ';' in the order key pair id, policy, signature,
                    // expires, as one Cookie header value.
                    cloudFrontCookie = "CloudFront-Key-Pair-Id=" + cookievalue
                            + ";CloudFront-Policy="
                            + params.get("CloudFront-Policy")
                            + ";CloudFront-Signature="
                            + params.get("CloudFront-Signature")
                            + ";CloudFront-Expires="
                            + "1617625628";
                }
            }

            if (mPlayerView != null) {
                mPlayerView = null;
            }

            mPlayerView = findViewById(R.id.exo_player_view);
            mPlayerView.getVideoSurfaceView().setVisibility(View.VISIBLE);
            // With auto-show off, the controller does not pop up on its own when playback starts,
            // ends or fails; only a tap brings it up. The player view applies this again after
            // setPlayer.
            mPlayerView.setControllerAutoShow(false);

            // Runs each time the controller shows or hides. The skip counters restart at 0, so the
            // next "+N"/"-N" label counts from zero. While the screen is locked the overlays are
            // left alone and only the lock icon is shown.
            mPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
                @Override
                public void onVisibilityChange(int visibility) {
                    rewindCount = 0;
                    forwardCount = 0;
                    if (!isScreenLock) {
                        if (visibility == View.VISIBLE) {
                            brightness_controller.setVisibility(View.VISIBLE);
                            linearLayoutViewerRating.setVisibility(View.GONE);
                            fadeInAnimation(linearLayoutPlayerControlsTop);
                            fadeInAnimation(linearLayoutPlayerControlsMiddle);
                            fadeInAnimation(linearLayoutPlayerControlsBottom);
                            fadeInAnimation(brightness_controller);
                            viewerRatingVisibility = false;
                        } else {
                            fadeOutAnimation(linearLayoutPlayerControlsTop);
                            fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                            fadeOutAnimation(linearLayoutPlayerControlsBottom);
                            // A brightness drag in progress keeps its slider on screen even as the
                            // other controls fade out.
                            if (isInteractingWithBrightness && !isScreenLock) {
                                brightness_controller.setVisibility(View.VISIBLE);
                            } else {
                                fadeOutAnimation(brightness_controller);
                            }
                            viewerRatingVisibility = true;
                        }
                    } else {
                        tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock), null, null, null);
                        tvLock.setText("");
                    }
                }
            });

            trackSelector = new DefaultTrackSelector(/* context= */ this);

            // Requests made through this factory carry the CloudFront cookie as a default header,
            // set below. The same factory feeds the media source factory, so the manifest and
            // segment requests send it too.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null);

            // With a signed cookie the CloudFront URL is played, otherwise the content URL.
            if (contentType == null || contentUrl == null) {
                if (cloudFrontCookie != null && !cloudFrontCookie.isEmpty()) {
                    dataSourceFactory.getDefaultRequestProperties().set("Cookie", cloudFrontCookie);
                } else {
                    cloudFrontDefaultRootURL = playItem.getResult();
                }
                if (!isUrlValid(cloudFrontDefaultRootURL)) {
                    Utils.showCustomToast(PlaybackActivityWithAds.this, "Play URL is not valid.");
                    finish();
                }
            } else {
                if (cloudFrontCookie != null && !cloudFrontCookie.isEmpty()) {
                    dataSourceFactory.getDefaultRequestProperties().set("Cookie", cloudFrontCookie);
                } else {
                    cloudFrontDefaultRootURL = contentUrl;
                }
            }
            Utils.showMessage(TAG + " Play url : " + cloudFrontDefaultRootURL);
            if (!isUrlValid(cloudFrontDefaultRootURL)) {
                Utils.showCustomToast(PlaybackActivityWithAds.this, "Play URL is not valid.");
                finish();
            }

            RenderersFactory renderersFactory =
                    buildRenderersFactory(PlaybackActivityWithAds.this, false);

            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory)
                            .setAdsLoaderProvider(this::getAdsLoader)
                            .setAdViewProvider(mPlayerView);


            mediaDataSourceFactory = buildDataSourceFactory(true);

            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(cloudFrontDefaultRootURL)
                    .setTag(null)
                    .build();

            // The previous player is stopped and released before a new one is built. Calling this
            // again for another episode then leaves a single live player.
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }

            mPlayer = new SimpleExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .build();

            mPlayer.setMediaItem(mediaItem);
            mPlayer.addListener(this);
            mPlayerView.setPlayer(mPlayer);
            mPlayerView.setControllerAutoShow(false);

            // Captions are white text on black at alpha 140 (140/255, about 55 % opaque). The
            // window is fully transparent, edge type 0 means no outline, and a null typeface keeps
            // the default font.
            CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, Color.argb(140, 0, 0, 0), 0x00000000, 0, Color.TRANSPARENT, null);
            mPlayerView.getSubtitleView().setStyle(style);
            mPlayer.prepare();
            play();

            // For episodes the timer starts only when a next episode with a code exists. For every
            // other asset type it always starts. A null asset type throws and ends up in the catch
            // below.
            if (playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                if (playItem.getNext_episode() != null) {
                    if (playItem.getNext_episode().getCode() != null) {
                        startTimer();
                    }
                }
            } else {
                startTimer();
            }

            if (mPlayerView.getSubtitleView() != null) {
                // setPadding takes pixels, so this 110 px bottom offset changes in size with
                // screen density.
                mPlayerView.getSubtitleView().setPadding(0, 0, 0, 110);
            }

            setVisibilityOfPlayerButtons(playItem);
            setTitleAndDescription(playItem);
        } catch (Exception e) {
            Utils.showMessage(TAG + " initializePlayer() : " + e.getMessage());
        }
    }

    public RenderersFactory buildRenderersFactory(Context context, boolean preferExtensionRenderer) {
        // Mode 0 is EXTENSION_RENDERER_MODE_OFF, so only the built-in renderers are used.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(0);
    }


    private AdsLoader adsLoader;

    /**
     * IMA asks for this whenever a media item has an ads configuration. The loader is created
     * once, but setPlayer runs on every call so it follows the player currently in mPlayer after
     * re-creation.
     */
    private AdsLoader getAdsLoader(MediaItem.AdsConfiguration adTagUri) {
        // The ads loader is created once and reused.
        if (adsLoader == null) {
            adsLoader = new ImaAdsLoader.Builder(PlaybackActivityWithAds.this).build();
        }
        adsLoader.setPlayer(mPlayer);
        return adsLoader;
    }

    /**
     * Next is enabled only when the next episode has a code. Previous depends only on whether a
     * previous episode object exists.
     */
    private void setVisibilityOfPlayerButtons(PlayItem playItem) {
        if (playItem == null) return;
        try {
            if (playItem.getNext_episode() != null) {
                if (playItem.getNext_episode().getCode() != null) {
                    playerButtonNext.setImageResource(R.drawable.exo_controls_next);
                } else {
                    playerButtonNext.setImageResource(R.drawable.exo_controls_next_disable);
                }
            } else {
                playerButtonNext.setImageResource(R.drawable.exo_controls_next_disable);
            }
            if (playItem.getPrevious_episode() != null) {
                playerButtonPrevious.setImageResource(R.drawable.exo_controls_previous);
            } else {
                playerButtonPrevious.setImageResource(R.drawable.exo_controls_previous_disable);
            }
            // Live TV and events get the live bar with no seeking. Everything else gets the seek
            // bar.
            if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") ||
                    playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                showProgerssBarLive();
            } else {
                showProgerssBarVideo();
            }
        } catch (Exception e) {
            Utils.showMessage(TAG + " setVisibilityOfPlayerButtons() : " + e.getMessage());
        }
    }

    /**
     * The catch keeps a missing view from stopping the switch to live mode.
     */
    private void showProgerssBarLive() {
        try {
            previewTimeBar.setVisibility(View.GONE);
            previewFrameLayout.setVisibility(View.GONE);
            findViewById(R.id.exo_position).setVisibility(View.GONE);
            findViewById(R.id.exo_duration).setVisibility(View.GONE);
            exo_controls_ffwd_framelayout.setVisibility(View.GONE);
            exo_controls_rew_framelayout.setVisibility(View.GONE);
            exo_controls_next_framelayout.setVisibility(View.GONE);
            exo_controls_previous_framelayout.setVisibility(View.GONE);
            exoLiveDurationBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgerssBarVideo() {
        previewTimeBar.setVisibility(View.VISIBLE);
        findViewById(R.id.exo_position).setVisibility(View.VISIBLE);
        findViewById(R.id.exo_duration).setVisibility(View.VISIBLE);
        exo_controls_ffwd_framelayout.setVisibility(View.VISIBLE);
        exo_controls_rew_framelayout.setVisibility(View.VISIBLE);
        // The next/previous frames stay hidden in both live and video modes. previewFrameLayout is
        // not shown again here.
        exo_controls_next_framelayout.setVisibility(View.GONE);
        exo_controls_previous_framelayout.setVisibility(View.GONE);
        exoLiveDurationBar.setVisibility(View.GONE);
    }

}
