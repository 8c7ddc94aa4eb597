package com.lorrilix.prideplex.exo;

import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.models.VideoLabel;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";
    private SimpleExoPlayer mPlayer;
    private PlayerView mPlayerView;
    private PlayItem playItem;
    private Handler mTimerHandler = new Handler();
    long totalTime;
    long playedTime;
    long remainingTime;

    FrameLayout frameLayoutNextEpisode;
    ProgressBar progressBarNextButton;
    TextView textViewNextButton;

    Button skipLabelButton;

    TextView textViewTitleViewerRating, textViewSubtitleViewerRating;
    LinearLayout linearLayoutViewerRating;
    boolean viewerRatingVisibility = true;
    int viewRatingCounter = 0;
    int videoLogCounter = 0;

    private DefaultTrackSelector trackSelector;

    private Timer timer, timerNextProgress;
    private TimerTask timerTask;
    // create a handler to post messages to the main thread
    final Handler handler = new Handler();
    private boolean isScreenLock = false;
    public int progressBarMax = 0;

    VideoLabel videoLabel = null;
    long skipIntroTimeForPlayer;

    int selectedIndexAudio = 0;
    int selectedIndexText = 0;
    int selectedIndexVideo = 0;

    int timeIntervalForNextPrev;



    private void startTimer() {

        // No progress timer is started while an ad plays.
        if (mPlayer.isPlayingAd()) {
            return;
        }

        // The previous timer is cancelled first, so only one progress timer ticks at a time.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        timerTask = new TimerTask() {
            public void run() {

                //use a handler to run the progress checks on the main thread
                mTimerHandler.post(new Runnable() {
                    public void run() {
                        if (mPlayer != null) {
                            if (mPlayer.getCurrentPosition() > 0 && mPlayer.isPlaying()) {

                                totalTime = mPlayer.getDuration();
                                playedTime = mPlayer.getCurrentPosition();
                                remainingTime = totalTime - playedTime;

                                // The cast applies to the position before the division, so this is
                                // whole seconds, e.g. 95400 ms gives 95.
                                int currentSeconds = (int) mPlayer.getCurrentPosition() / 1000;
                                int videoDuration = (int) mPlayer.getDuration() / 1000;

                                if (videoDuration > 0) {
                                    // Ad playback can begin between ticks, so it is checked again
                                    // before any label, rating or log work.
                                    if (mPlayer.isPlayingAd()) {
                                        return;
                                    }
                                    handleSkipLabelButton();
                                    handleViewerRating();


                                    int remainingTimeInSec = (int) videoDuration - currentSeconds;
                                    videoLogCounter++;
                                    // For tvshow or episode content, the next overlay is shown
                                    // only on entering the closing window. It is set only when not
                                    // already visible, so later ticks don't redo it, and it is
                                    // hidden on every tick outside the window.
                                    if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                                        if (remainingTimeInSec <= timeIntervalForNextPrev) {
                                            if (frameLayoutNextEpisode.getVisibility() != View.VISIBLE) {
                                                setNextItemOnPlayer(true);
                                            }
                                        } else {
                                            setNextItemOnPlayer(false);
                                        }
                                    }

                                    // This is the closing window. With a 1800 s duration, a
                                    // position of 1790 s and an interval of 15, remaining is 10
                                    // and this branch runs. stopTimer() at the end means it runs
                                    // once per timer.
                                    if (remainingTimeInSec <= timeIntervalForNextPrev) {

                                        if (mPlayer != null) {
                                            totalTime = mPlayer.getDuration();
                                            // playedTime is set to the duration, so remainingTime
                                            // becomes 0 here.
                                            playedTime = mPlayer.getDuration();
                                            remainingTime = totalTime - playedTime;

                                            // For content that is not an episode, the "delete" log
                                            // task runs when there is no next item or it has no
                                            // code.
                                            if (!playItem.getAssetData().getType().equalsIgnoreCase("tvshow") && !playItem.getAssetData().getType().equalsIgnoreCase("episode")) {
                                                if (playItem.getNext_episode() != null) {
                                                    if (playItem.getNext_episode().getCode() == null) {
                                                        new AsyncTaskLog().execute("delete");
                                                    }
                                                } else if (playItem.getNext_episode() == null) {
                                                    new AsyncTaskLog().execute("delete");
                                                }
                                            }
                                        }

                                        if (playItem.getAssetData().getType().equalsIgnoreCase("tvshow") || playItem.getAssetData().getType().equalsIgnoreCase("episode")) {

                                            startTimerForNextProgress();
                                        }

                                        stopTimer();
                                    } else {
                                        // Ticks count only while playing outside the closing
                                        // window. setVideoLog fires on the 10th tick,
                                        // setVideoAnalyticsLog on the 20th, and then the cycle
                                        // restarts.
                                        if (videoLogCounter == 10) {
                                            setVideoLog();
                                        } else if (videoLogCounter >= 20) {
                                            setVideoAnalyticsLog();
                                            videoLogCounter = 0;

                                        }
                                    }
                                }//videoDuration > 0
                            }//mPlayer.getCurrentPosition() > 0
                        }//mPlayer != null
                    }
                });
            }//run()
        };//TimerTask

        //schedule the timer, after the first 1ms the TimerTask will run every 1000ms
        timer.schedule(timerTask, 1, 1000);

    }


    private void setNextItemOnPlayer(boolean showNext) {
        try {

            if (showNext) {

                if (playItem.getNext_episode() != null) {
                    if (playItem.getNext_episode().getCode() != null) {
                        frameLayoutNextEpisode.setVisibility(View.VISIBLE);

                        if (playItem.getNext_episode().getType().equalsIgnoreCase("tvshow") || playItem.getNext_episode().getType().equalsIgnoreCase("episode")) {
                            textViewNextButton.setText("Next Episode");
                        } else {
                            textViewNextButton.setText(playItem.getNext_episode().getName());
                        }
                    } else {
                        frameLayoutNextEpisode.setVisibility(View.GONE);
                    }
                } else {
                    frameLayoutNextEpisode.setVisibility(View.GONE);
                }

                textViewNextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        skipToNext();
                    }
                });
            } else {
                frameLayoutNextEpisode.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleSkipLabelButton() {
        try {

            if (playItem.getAssetData() != null && playItem.getAssetData().getVideo_label() != null && playItem.getAssetData().getVideo_label().size() > 0 && mPlayer != null) {

                int skipLabelStartTime = 0;
                int skipLabelEndTime = 0;
                int index = -1;
                List<VideoLabel> labels = playItem.getAssetData().getVideo_label();
                // The first label whose [start, end) range in seconds holds the position wins. A
                // label with an empty or missing start or end reuses the values parsed for the
                // previous label. Before any label parses, the range is 0 to 0, which matches
                // nothing.
                for (VideoLabel label : labels) {
                    String labelStartTime = label.getStart();
                    String labelEndTime = label.getEnd();

//                    Check the time interval while playing
                    if (labelStartTime != null && !labelStartTime.isEmpty()
                            && labelEndTime != null && !labelEndTime.isEmpty()) {
                        // A value that is not numeric throws here, and the catch below only logs
                        // it, so the button state is left unchanged for this tick.
                        skipLabelStartTime = Integer.parseInt(labelStartTime);
                        skipLabelEndTime = Integer.parseInt(labelEndTime);
                    }

                    if (mPlayer != null) {

                        int playrTime = (int) mPlayer.getCurrentPosition() / 1000;

                        if (playrTime >= skipLabelStartTime && playrTime < skipLabelEndTime) {
                            videoLabel = label;
                            index = labels.indexOf(label);

                            skipIntroTimeForPlayer = (long) (skipLabelEndTime * 1000);//convert to milliseconds
                            if (videoLabel.getIs_watch_credit().equalsIgnoreCase("1")) {
                                // For a watch-credit label, the closing window is the label
                                // length, e.g. start 1700 and end 1800 give 100 s.
                                timeIntervalForNextPrev = Integer.parseInt(videoLabel.getEnd()) - Integer.parseInt(videoLabel.getStart());
                            }
                            break;
                        }
                    }
                }

                if (index != -1) {
                    skipLabelButton.setText(videoLabel.getLabel());
                    showLabelButton();

                } else {
                    hideLabelButton();
                }

                // The listener is replaced on every tick. It reads videoLabel and
                // skipIntroTimeForPlayer at click time, so it acts on the last matched label.
                skipLabelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mPlayer != null) {


                            // "0" is an intro-style skip that seeks to the label end. For a credit
                            // label, episodes stop both timers and drop the next overlay instead
                            // of seeking, while other content seeks.
                            if (videoLabel.getIs_watch_credit().equalsIgnoreCase("0")) {

                                mPlayer.seekTo(skipIntroTimeForPlayer);

                            } else {

                                if (playItem.getAssetData().getType().equalsIgnoreCase("episode") || playItem.getAssetData().getType().equalsIgnoreCase("tvshow")) {

                                    stopNextPreviousTimer();
                                    stopTimer();
                                    hideNextandPrev();
                                } else {
                                    mPlayer.seekTo(skipIntroTimeForPlayer);
                                }//not episode and tvshow

                            }
                            hideLabelButton();
                        }


                    }
                });
            } else {
                Utils.showMessage(TAG + " handleSkipLabelButton() : getVideo_label() is null or empty");
            }

        } catch (Exception e) {
            Log.e(TAG, "handleSkipLabelButton: "+e );
        }
    }

    private void handleViewerRating() {

        // Once viewerRatingVisibility is false, the rating is never shown again.
        if (!viewerRatingVisibility) {
            return;
        }

        if (mPlayer == null || mPlayer.isPlayingAd()) {
            return;
        }

        if (mPlayer.getContentPosition() <= 0) {
            return;
        }

        if (playItem == null) {
            return;
        }

        if (playItem.getAssetData().getContent_rating() == null) {
            return;
        }

        if (playItem.getAssetData().getContent_rating().getViewer_rating() != null && !playItem.getAssetData().getContent_rating().getViewer_rating().isEmpty()) {

            if (playItem.getAssetData().getContent_rating().getShow_duration() > 0) {

                // The counter advances once per tick while shown, so show_duration is roughly in
                // seconds. The overlay stays for show_duration + 1 ticks, e.g. 5 gives 6. The
                // counter still advances while the screen is locked, even though the overlay is
                // not made visible then.
                if (viewRatingCounter <= playItem.getAssetData().getContent_rating().getShow_duration()) {

                    textViewTitleViewerRating.setText("RATED " + playItem.getAssetData().getContent_rating().getViewer_rating());
                    if (playItem.getAssetData().getContent_rating().getContent_advisory() != null) {
                        textViewSubtitleViewerRating.setText(playItem.getAssetData().getContent_rating().getContent_advisory());
                    }
                    if (linearLayoutViewerRating.getVisibility() == View.GONE) {
                        if (!isScreenLock) {
                            linearLayoutViewerRating.setVisibility(View.VISIBLE);
                            fadeInAnimation(linearLayoutViewerRating);
                        }
                    }

                    viewRatingCounter++;
                } else {
                    fadeOutAnimation(linearLayoutViewerRating);
                    linearLayoutViewerRating.setVisibility(View.GONE);
                }
            }

        } else {
            linearLayoutViewerRating.setVisibility(View.GONE);
        }
    }

    private void hideNextandPrev() {
        try {
            // The UI is reset only when a next-progress timer was created.
            if (timerNextProgress != null) {
                timerNextProgress.cancel();
                timerNextProgress.purge();
                progressBarNextButton.setProgress(0);
                frameLayoutNextEpisode.setVisibility(View.GONE);
                progressBarMax = 0;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopNextPreviousTimer() {
        if (timerNextProgress != null) {
            timerNextProgress.cancel();
            timerNextProgress.purge();
            Utils.showMessage(TAG + " Timer Next episode is Stoped");
        }
    }

    public void showLabelButton() {
        // The handler was created during construction on the main thread, so posting here keeps
        // view changes on that thread even when called from elsewhere.
        handler.post(new Runnable() {
            @Override
            public void run() {
                skipLabelButton.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLabelButton() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (skipLabelButton != null && mPlayerView != null) {
                    skipLabelButton.setVisibility(View.GONE);
                    mPlayerView.setControllerAutoShow(false);
                }

            }
        });
    }


    public void getVideoTracks(){

        try {

            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }

            TrackGroupArray trackGroups = null;
            // Only the first video renderer is used.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                    //There is a track type VIDEO at position i
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null)
                return;
            ArrayList<String> trackList = new ArrayList<>();
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                // Formats are read last to first. Each height is listed once, e.g. "720p", and
                // sizes that are zero or negative (unknown) are left out.
                for (int j = group.length - 1; j >=0 ; j--) {
                    if(group.getFormat(j).width!=0 && group.getFormat(j).height!=0){
                        if(!trackList.contains(group.getFormat(j).height + "p") && group.getFormat(j).width > 0 && group.getFormat(j).height > 0){
                            trackList.add(group.getFormat(j).height + "p");
                        }
                    }
                }
            }
            // "Auto" sits at index 0, so each resolution's dialog index is one past its place
            // among the heights. The dialog opens only when at least one resolution was found.
            if(trackList.size()>0)
                trackList.add(0,"Auto");

            if (trackList.size() > 1) {
                // The list type passed to the dialog is 2 for video, 1 for audio and 3 for text.
                showDialogWithAdapter(trackList, 2, selectedIndexVideo);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            Log.d("Player Exception","getTracks()");
        }
    }

    public void getAudioTracks(){ //audio tracks

        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }

            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null) {
                return;
            }
            ArrayList<String> audioTracks = new ArrayList<>();
            for(int i=0; i< trackGroups.length; i++){
                TrackGroup trackGroup = trackGroups.get(i);
                for(int n=0; n<trackGroup.length; n++){
                    // Only labelled audio formats are listed, one entry per format, across all
                    // groups of the first audio renderer.
                    if(trackGroup.getFormat(n).label!=null){
                        audioTracks.add(trackGroup.getFormat(n).label);
                    }
                }
            }

            if (audioTracks.size() == 1 && audioTracks.get(0) == null){
                Utils.showMessage(TAG+" no track found getAudioTracks()");
                return;
            }
            showDialogWithAdapter(audioTracks, 1, selectedIndexAudio);

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception getAudioTracks()");

        }

    }

    public void getTextTracks(){ //text tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return;
            }
            ArrayList<String> textTracks = new ArrayList<>();
            TrackGroupArray trackGroups = null;
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                    break;
                }
            }
            if(trackGroups == null)
                return;

            // There is one entry per text group, taken from its first format. A group without a
            // label is listed as "Off".
            for(int i=0; i<trackGroups.length; i++){
                if(trackGroups.get(i).getFormat(0).label != null){
                    textTracks.add(trackGroups.get(i).getFormat(0).label);
                }
                else
                    textTracks.add("Off");
            }

            showDialogWithAdapter(textTracks, 3,selectedIndexText);

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception getTextTracks()");

        }
    }

    public boolean checkTextTracks(){ //text tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return false;
            }
            TrackGroupArray trackGroups = null;
            // There is no break here, so the last text renderer wins, unlike getTextTracks, which
            // uses the first.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            // This returns true only with two or more text groups, so a single track offers no
            // choice.
            if(trackGroups != null && trackGroups.length>1)
                return true;

        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" no track found checkTextTracks()");

        }
        return false;
    }

    public boolean checkAudioTracks(){ //audio tracks
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

            if (mappedTrackInfo == null) {
                return false;
            }

            TrackGroupArray trackGroups = null;
            // There is no break here, so the last audio renderer wins, unlike getAudioTracks,
            // which uses the first.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if(mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            // This returns true only with two or more audio groups. Any exception yields false.
            if(trackGroups != null && trackGroups.length>1)
                return true;
        }catch (Exception e){
            e.printStackTrace();
            Utils.showMessage(TAG+" Exception checkAudioTracks()");

        }
        return false;
    }

}
