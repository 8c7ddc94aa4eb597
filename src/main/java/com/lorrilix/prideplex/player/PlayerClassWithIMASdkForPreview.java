/*
 * Every preview gets a new ExoPlayer, which is torn down when the preview ends, fails or is
 * closed. Both public play methods lead into play, which first releases any earlier player, so one
 * instance drives at most one player at a time. The optional cookie becomes a default request
 * header, so every HTTP request of the stream carries it. The started flag makes the start
 * callback fire once per play, and handlePlayreClose is the one teardown used by callers, the end
 * state and the error path alike.
 */
package com.lorrilix.prideplex.player;

import android.app.Activity;
import android.widget.FrameLayout;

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
import com.lorrilix.prideplex.interfaces.OnPLayPreview;
import com.lorrilix.prideplex.livetv.ItemClickListners;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.utils.Utils;

/**
 * Inline preview player of a detail screen. It plays a preview in the PlayerView with id
 * exoPlayerView inside the given FrameLayout, without controls. The screen is told through
 * OnPLayPreview.onPlay when the video starts, and through ItemClickListners.onItemClick when it
 * ends or fails, so it can swap the player and its thumbnail.
 */
public class PlayerClassWithIMASdkForPreview implements Player.Listener {

    private static final String TAG = "PlayerClassWithIMASdkForPreview";

    private final Activity activity;
    private final OnPLayPreview onPLayPreview;
    private final ItemClickListners itemClickListners;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    /**
     * Reset to false by each play and set at the first switch to playing, so that a pause and a
     * later resume do not call onPlay a second time.
     */
    private boolean started;

    public PlayerClassWithIMASdkForPreview(Activity activity, OnPLayPreview onPLayPreview, ItemClickListners itemClickListners) {
        this.activity = activity;
        this.onPLayPreview = onPLayPreview;
        this.itemClickListners = itemClickListners;
    }

    /**
     * Plays a public preview URL.
     */
    public void playVideoForPreview(FrameLayout frameLayout, String url) {
        play(frameLayout, url, null);
    }

    /**
     * Plays cloud_url with the CloudFront signed cookies of the asset, when all three are given.
     */
    public void playVideoForCloudFrontPreview(FrameLayout frameLayout, AssetDetailPageModel.CloudFront cloudFront) {
        String cookie = null;
        // If any of the three values is null or empty, no cookie is sent and cloud_url is fetched
        // as a plain request.
        if (notEmpty(cloudFront.getCloudfront_key_pair_id()) && notEmpty(cloudFront.getCloudfront_policy())
                && notEmpty(cloudFront.getCloudfront_signature())) {
            // With key pair id A, policy B and signature C this gives
            // "CloudFront-Key-Pair-Id=A;CloudFront-Policy=B;CloudFront-Signature=C", the form of a
            // single Cookie header.
            cookie = "CloudFront-Key-Pair-Id=" + cloudFront.getCloudfront_key_pair_id()
                    + ";CloudFront-Policy=" + cloudFront.getCloudfront_policy()
                    + ";CloudFront-Signature=" + cloudFront.getCloudfront_signature();
        }
        // A null or blank cloud_url still releases the running preview in play and then starts
        // nothing.
        play(frameLayout, cloudFront.getCloud_url(), cookie);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    private void play(FrameLayout frameLayout, String url, String cookie) {
        // Releasing first stops an earlier preview before a new one starts, even when the new url
        // turns out to be blank.
        handlePlayreClose();
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        playerView = frameLayout.findViewById(R.id.exoPlayerView);
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(Util.getUserAgent(activity, activity.getString(R.string.app_name)));
        // Default request properties go on every request this factory opens, so the manifest and
        // each segment are sent with the cookie.
        if (cookie != null) {
            httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", cookie);
        }
        player = new SimpleExoPlayer.Builder(activity)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(new DefaultDataSourceFactory(activity, httpDataSourceFactory)))
                .build();
        // Registered before prepare so that the first state changes and errors of this player
        // already reach the callbacks below.
        player.addListener(this);
        started = false;
        // The preview plays without controls, so the screen's own views take the touches.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Pauses the preview; it goes on from the same point when played again.
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Releases the player. No callback reaches the screen after this.
     */
    public void handlePlayreClose() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            player = null;
        }
        if (playerView != null) {
            // Detaching the view leaves it holding no released player; the next play attaches a
            // new one.
            playerView.setPlayer(null);
            playerView = null;
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (isPlaying && !started) {
            started = true;
            onPLayPreview.onPlay();
        }
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            // The player is released before onItemClick, so a screen that swaps back to its
            // thumbnail there finds nothing playing, and a later play starts from a clean state.
            handlePlayreClose();
            itemClickListners.onItemClick();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The error text is shown before teardown, and the screen is then told through the same
        // callback as a normal end.
        Utils.showMessage(TAG + " onPlayerError : " + error.getMessage());
        handlePlayreClose();
        itemClickListners.onItemClick();
    }
}
