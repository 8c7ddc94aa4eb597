package com.lorrilix.prideplex.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.interfaces.AudioListener;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.OfflineModel;
import com.lorrilix.prideplex.models.PlayItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one audio player (held in MainActivity.audioPlayer): plays a track, a podcast episode,
 * a downloaded file or a short preview with ExoPlayer, shows a media notification whose buttons
 * MediaStyleNotificationReceiver forwards back here, and reports to the screen that registered
 * itself as AudioListener.
 * Progress and duration are given in seconds (getPlayerProgress, getPlayerDuration,
 * setPlayerProgress, the seekTo of createPlayer); MainActivity.playerCurrentTime and playerMaxTime
 * are kept in milliseconds.
 */
public class AudioPlayer implements ApiResponseListener {
    private static final String TAG = AudioPlayer.class.getSimpleName();
    private static final String CHANNEL_ID = "audio_player";
    /** the id of the player's notification */
    public static final int NOTIFICATION_ID = 4201;
    /** a preview plays the first 30 seconds */
    private static final long PREVIEW_LENGTH_MS = 30_000;
    /**
     * Tags the URL_V4 request, so onResponse and onError pass on only the replies to this request.
     */
    private static final int PODCAST_INFO_REQUEST = 301;

    private final Context context;
    /**
     * Main-looper handler, so the progress ticks and the listener calls they make run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SimpleExoPlayer player;
    private AudioListener audioListener;
    private PlayItem playItem;
    private AssetDetailPageModel audioInfo;
    private OfflineModel offlineItem;
    private boolean isPodcast;
    private boolean isPreviewPlaying;
    /**
     * audioStart fires only on the first READY of an item, not again after each stall for
     * buffering.
     */
    private boolean started;
    private Bitmap artwork;

    /** every second: the shared times, the listener, and the paused state of the notification */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                MainActivity.playerCurrentTime = player.getCurrentPosition();
                long duration = player.getDuration();
                // The duration is TIME_UNSET until the media's length is known; it is stored as 0
                // in place of that constant.
                MainActivity.playerMaxTime = duration == C.TIME_UNSET ? 0 : duration;
                if (audioListener != null) {
                    audioListener.updateAudioTime(getPlayerProgress(), isAudioPlaying());
                }
                // Reschedules itself only while a player exists. Ticks go on while paused, so the
                // listener keeps receiving the paused state.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AudioPlayer(Context context) {
        // The application context is kept so that the player, which outlives screens, holds on to
        // no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Builds a new ExoPlayer for one item and starts it.
     *
     * @param playItem    the URL_V4 answer: cloud_front.audio_url is played, with the CloudFront
     *                    cookie when it carries policy, signature and key pair id; null for an
     *                    offline item or a preview
     * @param audioInfo   what the notification and the mini bars show (getAudioInfo)
     * @param isOffline   plays offlineItem's downloaded file, Downloads/&lt;code&gt;.mp4
     * @param isRandom    shuffle is chosen by the screens (PlayerData); a single item ignores it
     * @param previewUrl  when set, the first 30 seconds of this URL play as a preview
     * @param seekTo      where to start, in seconds
     * @param isPodcast   a podcast episode: the podcast speed applies and, at its end, the next
     *                    episode follows (or it repeats, MainActivity.isRepeatPodcast)
     */
    public void createPlayer(Context context, PlayItem playItem, AssetDetailPageModel audioInfo, AudioListener audioListener,
                             boolean isOffline, OfflineModel offlineItem, boolean isRandom, String previewUrl, int seekTo, boolean isPodcast) {
        // An earlier player is released first, so only one item plays and the old item's ticks and
        // listener callbacks stop.
        releasePlayer();
        this.playItem = playItem;
        this.audioInfo = audioInfo;
        this.audioListener = audioListener;
        // offlineItem is dropped unless isOffline is set, so an item passed by mistake cannot pick
        // the source.
        this.offlineItem = isOffline ? offlineItem : null;
        this.isPreviewPlaying = previewUrl != null;
        // Also counts as a podcast when playItem is the very object held in
        // MainActivity.podcastPlayItem; this is a reference comparison, not equal content.
        this.isPodcast = isPodcast || (playItem != null && playItem == MainActivity.podcastPlayItem);
        this.started = false;
        this.artwork = null;
        // The shared times are reset so screens do not show the previous item's position before
        // the first tick.
        MainActivity.playerCurrentTime = 0;
        MainActivity.playerMaxTime = 0;

        Uri uri;
        Map<String, String> headers = new HashMap<>();
        // Order of the source: the downloaded file, then the preview URL, then the CloudFront
        // audio URL; the first one that applies wins.
        if (this.offlineItem != null) {
            // The leading slash does no harm: File(dir, child) resolves child under dir.
            uri = Uri.fromFile(new File(this.context.getFilesDir(), "/Downloads/" + this.offlineItem.code + ".mp4"));
        } else if (previewUrl != null) {
            uri = Uri.parse(previewUrl);
        } else if (playItem != null && playItem.getCloud_front() != null && playItem.getCloud_front().getAudio_url() != null) {
            uri = Uri.parse(playItem.getCloud_front().getAudio_url());
            PlayItem.CloudFront cloudFront = playItem.getCloud_front();
            // The cookie is sent only when all three parts are non-empty; otherwise the URL is
            // requested without it.
            if (notEmpty(cloudFront.getCloudfront_policy()) && notEmpty(cloudFront.getCloudfront_signature())
                    && notEmpty(cloudFront.getCloudfront_key_pair_id())) {
                headers.put("Cookie", "CloudFront-Key-Pair-Id=" + cloudFront.getCloudfront_key_pair_id()
                        + ";CloudFront-Policy=" + cloudFront.getCloudfront_policy()
                        + ";CloudFront-Signature=" + cloudFront.getCloudfront_signature());
            }
        } else {
            // The old player is already released here, so afterwards no player exists and
            // isAudioPlaying reports false.
            Log.e(TAG, "createPlayer: nothing to play");
            return;
        }

        // The headers become default request properties, so the cookie goes with every request of
        // this source. Redirects across protocols, e.g. from http to https, are followed.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this.context, this.context.getPackageName()))
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers);
        DefaultMediaSourceFactory mediaSourceFactory =
                new DefaultMediaSourceFactory(new DefaultDataSourceFactory(this.context, httpFactory));
        MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
        if (isPreviewPlaying) {
            // The clip ends the item at 30 s, so STATE_ENDED arrives there just as it does at the
            // end of a full item.
            item.setClipEndPositionMs(PREVIEW_LENGTH_MS);
        }

        player = new SimpleExoPlayer.Builder(this.context).build();
        // The true argument lets ExoPlayer take audio focus and pause or duck for other apps.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build(), true);
        // Pauses when the audio output becomes noisy, e.g. when headphones are unplugged.
        player.setHandleAudioBecomingNoisy(true);
        player.addListener(playerListener);
        player.setMediaSource(mediaSourceFactory.createMediaSource(item.build()));
        if (this.isPodcast) {
            player.setPlaybackParameters(new PlaybackParameters(MainActivity.podcastPlaybackSpeed));
        }
        // seekTo is in seconds; the seek is set before prepare, so playback begins at that point.
        if (seekTo > 0) {
            player.seekTo(seekTo * 1000L);
        }
        player.prepare();
        player.setPlayWhenReady(true);
        // The ticks start, and loadArtwork runs only once the new player exists, so its callback
        // can match this player.
        handler.post(progressRunnable);
        loadArtwork();
        showNotification();
    }

    public void updateListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void playAudio() {
        if (player != null) {
            // at the end, play starts the item again
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        }
    }

    public void pauseAudio() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * Stop from the notification: playback ends, the notification goes, and the listening screen
     * is asked to close its player (killPlayer), which drops MainActivity.audioPlayer.
     */
    public void closePlayer() {
        finishAudioPlayer();
        if (audioListener != null) {
            audioListener.removeNotification();
            audioListener.killPlayer();
        }
    }

    /**
     * Releases the player and its notification. Safe to call more than once; afterwards the
     * player reports nothing playing.
     */
    public void finishAudioPlayer() {
        releasePlayer();
        isPreviewPlaying = false;
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
    }

    public boolean isAudioPlaying() {
        // playWhenReady alone is not enough: an ended or idle player reports not playing, while
        // buffering with play requested counts as playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED
                && player.getPlaybackState() != Player.STATE_IDLE;
    }

    public boolean isPreviewPlaying() {
        return isPreviewPlaying;
    }

    /** position in seconds */
    public long getPlayerProgress() {
        // Whole seconds, truncated: 2999 ms gives 2.
        return player == null ? 0 : player.getCurrentPosition() / 1000;
    }

    /** duration in seconds, 0 while unknown */
    public long getPlayerDuration() {
        if (player == null || player.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return player.getDuration() / 1000;
    }

    /** seeks to the given second */
    public void setPlayerProgress(int seconds) {
        if (player != null) {
            // The seconds are multiplied as a long, so a large value does not overflow int.
            player.seekTo(seconds * 1000L);
        }
    }

    /** duration in whole seconds, 0 until the player knows it */
    public int currentDuration() {
        return (int) getPlayerDuration();
    }

    /** applies MainActivity.podcastPlaybackSpeed and keeps playing */
    public void changePlaybackSpeed() {
        if (player != null) {
            player.setPlaybackParameters(new PlaybackParameters(MainActivity.podcastPlaybackSpeed));
        }
    }

    /**
     * Asks URL_V4 for a podcast episode's stream; the reply (or the error) goes to the listener's
     * podcastInfoResponse, which builds the player for it.
     */
    public void getPodcastInfo(String code) {
        // Offline: only a toast is shown, and the listener's podcastInfoResponse is not called.
        if (!AppUtils.isInternetOn(context)) {
            AppUtils.showToast(context, context.getString(R.string.no_internet_connection));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("charge_code", code);
        params.put("catlogue", AppConstants.catlogue);
        params.put("platform", AppConstants.platform);
        params.put("nmode", "WIFI");
        params.put("isPurchased", "0");
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        // The stored session id; "" when none is stored.
        headers.put("authorization", AppSharedPrefrence.getString(context, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(context, ApiConstants.API_ADDRESS.URL_V4.path, params, headers, this, TAG, PODCAST_INFO_REQUEST);
    }

    public AssetDetailPageModel getAudioInfo() {
        return audioInfo;
    }

    /** next in the notification: the next podcast episode, else the listening screen's next track */
    public void notificationNextAction() {
        // A podcast without a next episode does nothing here; a track asks the screen for its next
        // one.
        if (isPodcast && playItem != null && playItem.getNext_episode() != null && notEmpty(playItem.getNext_episode().getCode())) {
            getPodcastInfo(playItem.getNext_episode().getCode());
        } else if (!isPodcast && audioListener != null) {
            audioListener.nextAudio();
        }
    }

    /** previous in the notification: the previous podcast episode, else the screen's previous track */
    public void notificationPreviousAction() {
        if (isPodcast && playItem != null && playItem.getPrev_episode() != null && notEmpty(playItem.getPrev_episode().getCode())) {
            getPodcastInfo(playItem.getPrev_episode().getCode());
        } else if (!isPodcast && audioListener != null) {
            audioListener.previousAudio();
        }
    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (requestCode == PODCAST_INFO_REQUEST && audioListener != null) {
            // A null reply is passed on as a failure.
            audioListener.podcastInfoResponse(response, response != null);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        if (requestCode == PODCAST_INFO_REQUEST && audioListener != null) {
            // The listener always receives a string: "" stands in for a null error.
            audioListener.podcastInfoResponse(error == null ? "" : error, false);
        }
    }

    private final Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (audioListener != null) {
                // Reports isAudioPlaying rather than the isPlaying argument, so buffering with
                // play requested still counts as playing.
                audioListener.isAudioPlaying(isAudioPlaying());
            }
            showNotification();
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && !started) {
                started = true;
                if (audioListener != null) {
                    audioListener.audioStart(true);
                }
            } else if (state == Player.STATE_ENDED) {
                onItemEnded();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(TAG, "onPlayerError: " + error.getMessage());
            // The player stays as it is, with nothing retried; the notification is redrawn showing
            // the paused state.
            AppUtils.showToast(context, context.getString(R.string.no_audio));
            if (audioListener != null) {
                audioListener.isAudioPlaying(false);
            }
            showNotification();
        }
    };

    /**
     * A podcast episode repeats (isRepeatPodcast) or is followed by the next episode; the last one
     * closes the player. Everything else (tracks, downloads, previews) is left to the listening
     * screen through audioFinish.
     */
    private void onItemEnded() {
        // The shared position jumps to the end so that screens show a full bar.
        MainActivity.playerCurrentTime = MainActivity.playerMaxTime;
        // A podcast preview is not followed by the next episode; like a track, it goes to
        // audioFinish.
        if (isPodcast && !isPreviewPlaying) {
            if (MainActivity.isRepeatPodcast) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            } else if (playItem != null && playItem.getNext_episode() != null && notEmpty(playItem.getNext_episode().getCode())) {
                getPodcastInfo(playItem.getNext_episode().getCode());
            } else if (audioListener != null) {
                audioListener.removeNotification();
                audioListener.killPlayer();
            }
        } else if (audioListener != null) {
            audioListener.audioFinish(true);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            // The listener is removed before release, so callbacks from the old player do not
            // reach the new item's state.
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
    }

    /** the notification's picture: the downloaded item's saved image, else the asset's thumbnail */
    private void loadArtwork() {
        if (offlineItem != null) {
            // The picture is looked for under the download's code in the private imageDir; without
            // that file there is no picture.
            File image = new File(new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE), offlineItem.code + ".jpg");
            if (image.exists()) {
                artwork = BitmapFactory.decodeFile(image.getAbsolutePath());
            }
            return;
        }
        if (audioInfo == null) {
            return;
        }
        String imageUrl = audioInfo.thumbnail;
        if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
            imageUrl = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, audioInfo.thumbnail_cloudfront_url, 480, 480);
        }
        if (notEmpty(imageUrl)) {
            // Captures this item's player; the check in the callback drops a picture that belongs
            // to an earlier item.
            final SimpleExoPlayer forPlayer = player;
            new GetImageBitmap(imageUrl, bitmap -> {
                // a picture that arrives after the item changed is dropped
                if (forPlayer == player && player != null) {
                    artwork = bitmap;
                    showNotification();
                }
            }).execute();
        }
    }

    /**
     * Title, subtitle, picture and the previous / play-pause / next / close buttons, whose
     * broadcasts MediaStyleNotificationReceiver hands back to this player.
     */
    private void showNotification() {
        if (player == null) {
            return;
        }
        if (isPreviewPlaying) {
            // a preview has no notification; one left from the item before goes
            NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once, on Android 8 and later; low importance keeps updates
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.audio_player_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        String title = "";
        String text = "";
        if (offlineItem != null) {
            title = offlineItem.title;
        } else if (audioInfo != null) {
            title = audioInfo.name;
            text = notEmpty(audioInfo.highlighted_label) ? audioInfo.highlighted_label : audioInfo.singer_names;
        }
        boolean playing = isAudioPlaying();
        Intent open = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Ongoing only while playing, so a paused notification can be swiped away, which sends
        // ACTION_STOP through the delete intent. The compact view shows previous, play/pause and
        // next.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(artwork)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setOngoing(playing)
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(action("ACTION_STOP", 5))
                .addAction(R.drawable.exo_controls_previous, context.getString(R.string.audio_previous), action("ACTION_PREVIOUS", 1))
                .addAction(playing ? R.drawable.exo_controls_pause : R.drawable.exo_controls_play,
                        context.getString(playing ? R.string.audio_pause : R.string.audio_play),
                        action(playing ? "ACTION_PAUSE" : "ACTION_PLAY", 2))
                .addAction(R.drawable.exo_controls_next, context.getString(R.string.audio_next), action("ACTION_NEXT", 3))
                .addAction(R.drawable.ic_error_close, context.getString(R.string.audio_close), action("ACTION_STOP", 4))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // notifications not allowed: playback goes on without one
            Log.e(TAG, "showNotification: " + e.getMessage());
        }
    }

    /**
     * PendingIntents are told apart by action and request code; the two ACTION_STOP intents, close
     * (4) and swipe (5), differ only by their codes.
     */
    private PendingIntent action(String action, int requestCode) {
        Intent intent = new Intent(context, MediaStyleNotificationReceiver.class).setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static boolean notEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
