package com.lorrilix.prideplex.exo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;

/**
 * Player screen that plays content with IMA ads and handles player, ad, scrub, audio-focus and
 * bottom-option list callbacks.
 */
public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener,
        AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {
    private PlayerView mPlayerView;
    private SimpleExoPlayer mPlayer;
    String TAG = PlaybackActivityWithAds.class.getSimpleName();
    RelativeLayout playerLayout;
    long playedTime, totalTime, remainingTime;
    LinearLayout exoLiveDurationBar;
    boolean isAdWillPlay = true;
    boolean isAudioTrackAvailable = false;
    boolean isSubtitleTrackAvailable = false;
    Button buttonAudio, buttonVideo, exoControlsSpeed, exoControlsNextBottom;
    /**
     * Last player event passed to setVideoLog. This method sets it to "seek", "paused" or
     * "resume".
     */
    String xevent = "stop";
    private ImageView imageViewTimeBar;
    private DefaultTimeBar previewTimeBar;
    private TextView tvTimeBar, tvForward, tvRewind;
    private ConstraintLayout previewFrameLayout;
    ImageView playerButtonPlay, playerButtonNext, playerButtonPrevious, playerButtonFastFarward, playerButtonRewind, playerFullScreen, playerBackButton;
    LinearLayout linearLayoutPlayerControlsTop, linearLayoutPlayerControlsBottom;
    ConstraintLayout linearLayoutPlayerControlsMiddle;
    Button skipLabelButton;
    ProgressBar progressBar, progressBarNextButton;
    FrameLayout frameLayoutNextEpisode;
    TextView textViewForwardBackward, textViewNextButton;
    FrameLayout exo_controls_rew_framelayout, exo_controls_next_framelayout, exo_controls_ffwd_framelayout, exo_controls_previous_framelayout;

    TextView textViewTitleViewerRating, textViewSubtitleViewerRating;
    LinearLayout linearLayoutViewerRating;

    // region Bottom Option
    LinearLayout linearLayoutBottomOption, linearLayoutBottomOptionSubtitle, linearLayoutBottomOptionAudio, linearLayoutBottomOptionVideo, linearLayoutBottomOptionSpeed;
    RecyclerView bottomOptionRecyclerViewSubtitle, bottomOptionRecyclerViewAudio, bottomOptionRecyclerViewVideo, bottomOptionRecyclerViewSpeed;
    // endregion

    LinearLayout brightness_controller;
    ConstraintLayout layoutLock;
    TextView tvLock;
    Button buttonLock;


    private boolean isScreenLock = false;

    private PlayItem playItem;

    /**
     * Index into the speed list. It is only used once speedSelected is true; until then the speed
     * button uses 2.
     */
    int selectedIndexSpeed = 1;
    boolean speedSelected = false;
    int rewindCount = 0, forwardCount = 0;
    /**
     * resetTouchTime groups quick seek taps. The click times detect double taps on the rewind and
     * forward frames, and 0 means no tap is pending.
     */
    private long resetTouchTime = 0, firstClickTime = 0, secondClickTime = 0;
    final Handler handlerForClick = new Handler();

    /**
     * Trick-play sprite sheet. It is static, so it is shared by all instances and outlives this
     * activity. The scrub preview works only while it is non-null.
     */
    public static Bitmap imageBitmap = null;

    /**
     * Binds the control views and attaches their listeners. It must run after the layout holding
     * these ids is set, or findViewById returns null. mPlayer and playItem may still be null here,
     * so most listeners check them when tapped.
     */
    public void setPlayerControlAndListners() {

        playerButtonPlay = findViewById(R.id.exo_play_pause);
        playerButtonNext = findViewById(R.id.exo_controls_next);
        playerButtonPrevious = findViewById(R.id.exo_controls_previous);
        playerButtonFastFarward = findViewById(R.id.exo_controls_ffwd);
        playerButtonRewind = findViewById(R.id.exo_controls_rew);
        exoLiveDurationBar = findViewById(R.id.exoLiveDurationBar);

        exo_controls_rew_framelayout = findViewById(R.id.exo_controls_rew_framelayout);
        exo_controls_previous_framelayout = findViewById(R.id.exo_controls_previous_framelayout);
        exo_controls_next_framelayout = findViewById(R.id.exo_controls_next_framelayout);
        exo_controls_ffwd_framelayout = findViewById(R.id.exo_controls_ffwd_framelayout);

        textViewForwardBackward = findViewById(R.id.textViewForwardBackward);

        linearLayoutPlayerControlsTop = findViewById(R.id.linearLayoutPlayerControlsTop);
        linearLayoutPlayerControlsMiddle = findViewById(R.id.linearLayoutPlayerControlsMiddle);
        linearLayoutPlayerControlsBottom = findViewById(R.id.linearLayoutPlayerControlsBottom);

        tvRewind = findViewById(R.id.tvRewind);
        tvForward = findViewById(R.id.tvForward);

        playerLayout = findViewById(R.id.playerLayout);
        layoutLock = findViewById(R.id.layoutLock);
        tvLock = findViewById(R.id.tvLock);
        buttonLock = findViewById(R.id.buttonLock);

        buttonVideo = findViewById(R.id.buttonVideo);
        buttonAudio = findViewById(R.id.buttonAudio);
        exoControlsSpeed = findViewById(R.id.exoControlsSpeed);

        exoControlsNextBottom = findViewById(R.id.exoControlsNextBottom);

        // Controls start hidden. They are shown only when the matching tracks, next item or rating
        // exist.
        buttonVideo.setVisibility(View.GONE);
        buttonAudio.setVisibility(View.GONE);

        exoControlsNextBottom.setVisibility(View.GONE);

        playerBackButton = findViewById(R.id.playerMinimizeVideo);
        playerFullScreen = findViewById(R.id.playerFullScreen);

        previewTimeBar = findViewById(R.id.exo_progress);
        imageViewTimeBar = findViewById(R.id.imageViewTimeBar);
        tvTimeBar = findViewById(R.id.tvTimeBar);
        previewFrameLayout = findViewById(R.id.previewFrameLayout);

        skipLabelButton = findViewById(R.id.skipLabelButton);
        skipLabelButton.setVisibility(View.GONE);

        frameLayoutNextEpisode = findViewById(R.id.frameLayoutNextEpisode);
        progressBarNextButton = findViewById(R.id.progressBarNextButton);
        textViewNextButton = findViewById(R.id.textViewNextButton);

        frameLayoutNextEpisode.setVisibility(View.GONE);

        textViewTitleViewerRating = findViewById(R.id.textViewTitleViewerRating);
        textViewSubtitleViewerRating = findViewById(R.id.textViewSubtitleViewerRating);
        linearLayoutViewerRating = findViewById(R.id.linearLayoutViewerRating);

        linearLayoutViewerRating.setVisibility(View.GONE);

        // region Bottom Option
        linearLayoutBottomOptionAudio = findViewById(R.id.linearLayoutBottomOptionAudio);
        linearLayoutBottomOptionSubtitle = findViewById(R.id.linearLayoutBottomOptionSubtitle);
        linearLayoutBottomOptionVideo = findViewById(R.id.linearLayoutBottomOptionVideo);
        linearLayoutBottomOption = findViewById(R.id.linearLayoutBottomOption);
        bottomOptionRecyclerViewSpeed = findViewById(R.id.bottomOptionRecyclerViewSpeed);
        linearLayoutBottomOptionSpeed = findViewById(R.id.linearLayoutBottomOptionSpeed);
        linearLayoutBottomOptionSpeed.setVisibility(View.GONE);

        linearLayoutBottomOptionAudio.setVisibility(View.GONE);
        linearLayoutBottomOptionVideo.setVisibility(View.GONE);
        linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);

        bottomOptionRecyclerViewAudio = findViewById(R.id.bottomOptionRecyclerViewAudio);
        bottomOptionRecyclerViewSubtitle = findViewById(R.id.bottomOptionRecyclerViewSubtitle);
        bottomOptionRecyclerViewVideo = findViewById(R.id.bottomOptionRecyclerViewVideo);
        // endregion

        brightness_controller = findViewById(R.id.brightness_controller);

        playerButtonPlay.setFocusable(true);
        playerButtonPlay.setClickable(true);
        playerButtonFastFarward.setFocusable(true);
        playerButtonFastFarward.setClickable(true);
        playerButtonRewind.setFocusable(true);
        playerButtonRewind.setClickable(true);

        previewFrameLayout.setVisibility(View.GONE);

        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                // The preview needs the sprite bitmap, the trick-play metadata and a player;
                // without all of them it stays hidden.
                if (imageBitmap != null && playItem != null && playItem.getAssetData().getTrick_play() != null && mPlayer != null) {
                    previewFrameLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                if (imageBitmap != null && playItem != null && playItem.getAssetData().getTrick_play() != null && mPlayer != null) {
                    try {
                        // Maps the scrub position to an x offset on the bar, e.g. width 1000,
                        // position 30000 ms, duration 120000 ms gives 250. The middle branch then
                        // shifts it to 210. Below 80 it moves right by 20. Past width-100 it is
                        // pinned at nine tenths of the width (900), so the preview stays on
                        // screen.
                        float tv_x = previewTimeBar.getWidth() * ((float) position / mPlayer.getDuration());
                        if (tv_x < 80) {
                            tv_x = tv_x + 20;
                        } else if (tv_x > previewTimeBar.getWidth() - 100) {
                            tv_x = previewTimeBar.getWidth() - previewTimeBar.getWidth() / 10;
                        } else {
                            tv_x = tv_x - 40;
                        }

                        previewFrameLayout.setTranslationX(tv_x);

                        Bitmap bitmapTrickPlay = null;
                        // The sprite frame is picked from the position in milliseconds and the
                        // trick-play size, rows and columns. A null result hides the preview
                        // instead of showing a stale frame.
                        bitmapTrickPlay = new Utils().getResizedBitmap(imageBitmap, (int) position, playItem.getAssetData().getTrick_play().getSize(), playItem.getAssetData().getTrick_play().getRow(), playItem.getAssetData().getTrick_play().getColumn());

                        if (bitmapTrickPlay != null) {
                            previewFrameLayout.setVisibility(View.VISIBLE);
                            imageViewTimeBar.setImageBitmap(bitmapTrickPlay);
                            // The position is in milliseconds, so it is divided by 1000 before
                            // formatting as h:mm:ss.
                            String time = new Utils().convertSecondsToHMmSs(position / 1000);
                            tvTimeBar.setText(time);
                        } else {
                            previewFrameLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "onScrubMove: " + ex);
                    }
                }
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // Reads the position from the player after the seek, not the scrub position.
                // Remaining is total minus played, e.g. 120000 - 30000 = 90000 ms. Then it logs a
                // "seek" event.
                if (playItem != null && mPlayer != null) {
                    totalTime = mPlayer.getDuration();
                    playedTime = mPlayer.getCurrentPosition();
                    remainingTime = totalTime - playedTime;
                    xevent = "seek";
                    setVideoLog();

                    if (imageBitmap != null && playItem.getAssetData().getTrick_play() != null)
                        previewFrameLayout.setVisibility(View.GONE);
                }
            }
        });

        playerButtonPlay.setOnClickListener(view -> {

            if (mPlayer != null) {
                if (mPlayer.getPlayWhenReady()) {
                    Utils.showMessage("STATE_PAUDED");
                    progressBar.setVisibility(View.GONE);
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_play);
                    mPlayer.setPlayWhenReady(false);
                    xevent = "paused";
                } else {
                    playerButtonPlay.setImageResource(R.drawable.exo_controls_pause);
                    Utils.showMessage("STATE_PLAYING");
                    // Resuming live TV or an event fetches the play URL again instead of setting
                    // playWhenReady. Ads are turned off for that reload, and the home refresh flag
                    // is set.
                    if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") || playItem.getAssetData().getType().equalsIgnoreCase("event")) {
                        getPlayUrl(playItem.getAssetData().getCode());
                        isAdWillPlay = false;
                        AppConstants.IS_HOME_REFERESH = true;
                    } else {
                        mPlayer.setPlayWhenReady(true);
                    }
                    xevent = "resume";
                }
                // xevent is set in both branches before this call, so the log always carries the
                // new state.
                setVideoLog();
            }
        });

        playerButtonNext.setOnClickListener(view -> skipToNext());
        playerButtonPrevious.setOnClickListener(view -> skipToPrevious());

        playerButtonFastFarward.setOnClickListener(view -> {
            // Taps less than 500 ms apart add up: three quick taps give 10, 20, 30. A slower tap
            // starts again from 10. resetTouchTime is shared with rewind, and each direction
            // clears the other's count.
            if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                forwardCount = 0;
            }
            resetTouchTime = System.currentTimeMillis();
            rewindCount = 0;
            forwardCount += 10;
            fastForward();
            rightAnimation(tvForward);
            xevent = "seek";
            setVideoLog();
        });

        playerButtonRewind.setOnClickListener(v -> {
            if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                rewindCount = 0;
            }
            resetTouchTime = System.currentTimeMillis();
            forwardCount = 0;
            // Over 10 s of content, each tap adds 10. Under 10 s, the count becomes the whole
            // seconds left to go back, e.g. 7400 ms gives 7. At 0 or below it is 0. Exactly 10000
            // ms matches no branch and leaves the count unchanged.
            if (mPlayer.getContentPosition() > 10000) {
                rewindCount += 10;
            } else if (mPlayer.getContentPosition() > 0 && mPlayer.getContentPosition() < 10000) {
                rewindCount = (int) mPlayer.getContentPosition() / 1000;
            } else if (mPlayer.getContentPosition() <= 0) {
                rewindCount = 0;
            }
            rewind();
            leftAnimation(tvRewind);
            xevent = "seek";
            setVideoLog();
        });

        // A second tap within 400 ms seeks; a slower second tap hides the controls
        exo_controls_rew_framelayout.setOnClickListener(view -> {
            // The first tap stores its time and starts clickEventTimer. Later taps only record the
            // second time once. firstClickTime and handlerForClick are shared with the forward
            // frame, so a rewind tap followed by a forward tap counts as a pair on the forward
            // frame.
            if (firstClickTime == 0) {
                firstClickTime = System.currentTimeMillis();
                clickEventTimer();
            } else {
                if (secondClickTime == 0) {
                    secondClickTime = System.currentTimeMillis();
                }
            }

            if (secondClickTime != 0 && firstClickTime != 0) {
                if (secondClickTime - firstClickTime < 400) {
                    if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                        rewindCount = 0;
                    }
                    resetTouchTime = System.currentTimeMillis();
                    forwardCount = 0;
                    if (mPlayer.getContentPosition() > 10000) {
                        rewindCount += 10;
                    } else if (mPlayer.getContentPosition() > 0 && mPlayer.getContentPosition() < 10000) {
                        rewindCount = (int) mPlayer.getContentPosition() / 1000;
                    } else if (mPlayer.getContentPosition() <= 0) {
                        rewindCount = 0;
                    }
                    rewind();
                    leftAnimation(tvRewind);
                    xevent = "seek";
                    setVideoLog();
                } else {
                    fadeOutAnimation(linearLayoutPlayerControlsTop);
                    fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                    fadeOutAnimation(linearLayoutPlayerControlsBottom);
                    fadeOutAnimation(brightness_controller);
                    mPlayerView.hideController();
                }
                // After a pair is handled, both times are cleared and pending handler callbacks
                // are dropped, so the timer started on the first tap does not also fire.
                firstClickTime = 0;
                secondClickTime = 0;
                handlerForClick.removeCallbacksAndMessages(null);
            } else {
                // A lone first tap reaches here and waits for a second tap or the timer.
                secondClickTime = 0;
            }
        });

        // Mirror of the rewind frame: a quick second tap seeks forward, a slow one hides the
        // controls.
        exo_controls_ffwd_framelayout.setOnClickListener(v -> {
            if (firstClickTime == 0) {
                firstClickTime = System.currentTimeMillis();
                clickEventTimer();
            } else {
                if (secondClickTime == 0) {
                    secondClickTime = System.currentTimeMillis();
                }
            }

            if (secondClickTime != 0 && firstClickTime != 0) {
                if (secondClickTime - firstClickTime < 400) {
                    if ((resetTouchTime == 0) || (resetTouchTime + 500) < System.currentTimeMillis()) {
                        forwardCount = 0;
                    }
                    resetTouchTime = System.currentTimeMillis();
                    rewindCount = 0;
                    forwardCount += 10;
                    fastForward();
                    rightAnimation(tvForward);
                    xevent = "seek";
                    setVideoLog();
                } else {
                    fadeOutAnimation(linearLayoutPlayerControlsTop);
                    fadeOutAnimation(linearLayoutPlayerControlsMiddle);
                    fadeOutAnimation(linearLayoutPlayerControlsBottom);
                    fadeOutAnimation(brightness_controller);
                    mPlayerView.hideController();
                }
                firstClickTime = 0;
                secondClickTime = 0;
                handlerForClick.removeCallbacksAndMessages(null);
            } else {
                secondClickTime = 0;
            }
        });

        buttonAudio.setOnClickListener(view -> {
            try {
                // With both kinds of tracks, both the subtitle and audio lists are built. With
                // only one kind, only that list is built. With neither, nothing happens.
                if (isAudioTrackAvailable && isSubtitleTrackAvailable) {
                    getTextTracks();
                    getAudioTracks();
                } else if (isAudioTrackAvailable) {
                    getAudioTracks();
                } else if (isSubtitleTrackAvailable) {
                    getTextTracks();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        buttonLock.setOnClickListener(view -> {
            // Locking hides the whole player layout and the brightness control, then shows the
            // lock overlay. tvLock is cleared to an empty text, which is the state its own tap
            // handler checks.
            isScreenLock = !isScreenLock;
            if (isScreenLock) {
                fadeOutAnimation(brightness_controller);
                brightness_controller.setVisibility(View.GONE);
                tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_lock), null, null, null);
                tvLock.setText("");
                playerLayout.setVisibility(View.GONE);
                layoutLock.setVisibility(View.VISIBLE);
            } else {
                layoutLock.setVisibility(View.GONE);
                playerLayout.setVisibility(View.VISIBLE);
            }
        });

        tvLock.setOnClickListener(view -> {
            // Two steps to unlock: an empty label means this is the first tap, so it shows the
            // "Unlock Screen?" prompt. A tap while the prompt shows unlocks the screen and brings
            // the controls back.
            if (tvLock.getText().length() == 0) {
                tvLock.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_unlock), null, null, null);
                tvLock.setText("" + "  " + "Unlock Screen?");
            } else {
                isScreenLock = false;
                layoutLock.setVisibility(View.GONE);
                brightness_controller.setVisibility(View.VISIBLE);
                fadeInAnimation(brightness_controller);
                playerLayout.setVisibility(View.VISIBLE);
                if (mPlayer != null && mPlayerView != null) {
                    mPlayerView.showController();
                }
            }
        });


        exoControlsSpeed.setOnClickListener(view -> {
            // Until the user has picked a speed, the dialog opens with index 2 highlighted,
            // overriding the field's starting value.
            if (!speedSelected) {
                selectedIndexSpeed = 2;
            }
            showSpeedDialog(selectedIndexSpeed);
        });

        buttonVideo.setOnClickListener(view -> {
            try {
                getVideoTracks();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        exoControlsNextBottom.setOnClickListener(v -> {
            try {
                skipToNext();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

        playerBackButton.setOnClickListener(view -> onBackPressed());
        playerFullScreen.setOnClickListener(view -> {
            // Toggles between FIT and ZOOM. Any mode other than FIT switches to FIT.
            if (mPlayerView.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                playerFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.zoom_in));
            } else {
                playerFullScreen.setImageDrawable(getResources().getDrawable(R.drawable.zoom_out));
                mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            }
        });

        // A tap on the player view closes the bottom option panel.
        findViewById(R.id.exo_player_view).setOnClickListener(view -> {
            setVisibilityofBottomOptionLinearLayout(false, -1);
        });
    }

}
