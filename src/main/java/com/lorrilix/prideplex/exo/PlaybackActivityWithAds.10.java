package com.lorrilix.prideplex.exo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.models.BottomOptionItem;
import com.lorrilix.prideplex.models.PlayItem;
import com.lorrilix.prideplex.utils.Utils;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.Assertions;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackActivityWithAds extends AppCompatActivity implements Player.EventListener, ApiResponseListener, AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, TimeBar.OnScrubListener, AudioManager.OnAudioFocusChangeListener, BottomOptionRecyclerviewAdapter.RecyclerViewItemClicked {

    String TAG = "PlaybackActivityWithAds";

    private PlayerView mPlayerView;

    private PlayItem playItem;
    LinearLayout linearLayoutBottomOption, linearLayoutBottomOptionAudio, linearLayoutBottomOptionSubtitle, linearLayoutBottomOptionVideo, linearLayoutBottomOptionSpeed;
    private DefaultTrackSelector trackSelector;
    private String contentType;
    long playedTime;
    long totalTime;
    int selectedIndexSpeed = 1;
    boolean speedSelected = false;
    RecyclerView bottomOptionRecyclerViewAudio, bottomOptionRecyclerViewSubtitle, bottomOptionRecyclerViewVideo;
    /**
     * These are sheet row positions, not track-group indices.
     */
    int selectedIndexAudio = 0;
    int selectedIndexText = 0;
    int selectedIndexVideo = 0;

    /**
     * Checking video resolution
     */
    public boolean checkVideoTracks() {
        try {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo == null) {
                return false;
            }
            TrackGroupArray trackGroups = null;
            // If several renderers are video, the last one's groups are used.
            for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
                if (mappedTrackInfo.getRendererType(i) == com.google.android.exoplayer2.C.TRACK_TYPE_VIDEO) {
                    trackGroups = mappedTrackInfo.getTrackGroups(i);
                }
            }
            ArrayList<String> trackList = new ArrayList<String>();
            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                TrackGroup group = trackGroups.get(groupIndex);
                // Formats are scanned last to first, so labels come out in reverse of their order
                // within each group.
                for (int j = group.length - 1; j >= 0; j--) {
                    if (group.getFormat(j).width != 0 && group.getFormat(j).height != 0) {
                        if (!trackList.contains((group.getFormat(j)).height + "p") && group.getFormat(j).width > 0 && group.getFormat(j).height > 0) {
                            trackList.add(group.getFormat(j).height + "p");
                        }
                    }
                }
            }
            return trackList.size() > 0;
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showMessage(TAG + " Exception checkVideoTracks()");
            return false;
        }
    }
    int selectedIndex = 0;
    /**
     * Initialzing list to show dialog box with all available track details
     */
    public void showDialogWithAdapter(ArrayList<String> trackList, int trackType, int selectedIndex) {
        try {
            ArrayList<BottomOptionItem> trackSelectorList = new ArrayList<>();
            for (int i = 0; i < trackList.size(); i++) {
                BottomOptionItem bottomOptionItem = new BottomOptionItem();
                bottomOptionItem.setName(trackList.get(i));
                if (selectedIndex == i) {
                    bottomOptionItem.setSelected(true);
                } else {
                    bottomOptionItem.setSelected(false);
                }
                trackSelectorList.add(bottomOptionItem);
            }
            this.selectedIndex = selectedIndex;
            // The adapter reports taps to onBottomOptionItemClicked with trackType as the option
            // type.
            BottomOptionRecyclerviewAdapter adapter = new BottomOptionRecyclerviewAdapter(trackSelectorList, PlaybackActivityWithAds.this, trackType);
            if (trackType == 2) {
                bottomOptionRecyclerViewVideo.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewVideo.setAdapter(adapter);
            } else if (trackType == 1) {
                bottomOptionRecyclerViewAudio.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewAudio.setAdapter(adapter);
            } else if (trackType == 3) {
                bottomOptionRecyclerViewSubtitle.setLayoutManager(new LinearLayoutManager(PlaybackActivityWithAds.this, RecyclerView.VERTICAL, false));
                bottomOptionRecyclerViewSubtitle.setAdapter(adapter);
            }
            // Opened only after the adapter is attached, so the sheet appears with its rows.
            setVisibilityofBottomOptionLinearLayout(true, trackType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes group trackNumber the only selection on every text renderer. It clears earlier
     * overrides and re-enables the renderer. The sheet position is passed unchanged, so row i
     * means group i. Throws if no mapped track info exists yet.
     */
    public void setTextTrack(int trackNumber) {
        System.out.println("setTextTrack: " + trackNumber);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);
                int index = trackNumber;
                if (trackNumber == 0) {
                    index = 0;
                }
                // The override picks track 0 of the chosen group.
                int trackIndices[] = {0, 0, 0}; //trackIndices per track group. Only index 0 is used.
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);

            }
        }
        // Parameters are applied once, after every matching renderer is updated, so the selector
        // re-evaluates in one pass.
        trackSelector.setParameters(parametersBuilder);
    }

    /**
     * Same as the text case, but for audio renderers. The group index arrives already offset by
     * one from the click handler.
     */
    public void setAudioTrack(int trackNumber) {
        System.out.println("setAudioTrack: " + trackNumber);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);
                int index = trackNumber;
                if (trackNumber == 0) {
                    index = 0;
                }
                int trackIndices[] = {0}; //trackIndices per track group. Only index 0 is used.
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);
            }
        }
        trackSelector.setParameters(parametersBuilder);
    }

    /**
     * @param selected : Selected position of recycler view
     * @param end      : total video track count
     */
    public void setVideoTrack(int selected, int end) {

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.getParameters().buildUpon();

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_VIDEO) {
                parametersBuilder
                        .clearSelectionOverrides(i)
                        .setRendererDisabled(i, false);

                int index = 0;
                int val = selected;

                int trackIndices = selected;

                if (selected == 0) {
                    trackIndices = 0;
                } else {
                    trackIndices = end - selected;
                    val = trackIndices;
                }
                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(index, trackIndices);
                parametersBuilder.setSelectionOverride(i, mappedTrackInfo.getTrackGroups(i), override);
            }
        }
        trackSelector.setParameters(parametersBuilder);
    }

    /**
     * Closes whatever sheet is open before applying the choice. Option types are 1 audio, 2 video,
     * 3 subtitle and 9 speed. trackVideoEnd is used only for video.
     */
    @Override
    public void onBottomOptionItemClicked(int position, int optionTpe, BottomOptionItem bottomOptionItem, int trackVideoEnd) {
        selectedIndex = position;
        setVisibilityofBottomOptionLinearLayout(false, -1);
        if (optionTpe == 3) {
            selectedIndexText = selectedIndex;
            setTextTrack(selectedIndexText);
        } else if (optionTpe == 2) {
            selectedIndexVideo = selectedIndex;
            setVideoTrack(selectedIndexVideo, trackVideoEnd);
        } else if (optionTpe == 1) {
            selectedIndexAudio = selectedIndex;
            // The audio sheet row is shifted by one before it is applied, so tapping row 0 selects
            // audio group 1 and row 2 selects group 3.
            setAudioTrack(selectedIndexAudio + 1);
        } else if (optionTpe == 9) {
            speedSelected = true;
            selectedIndexSpeed = selectedIndex;
            setPlayBackSpeed(selectedIndexSpeed);
        }
    }

    /**
     * Set visibility to bottom option lenear layout
     */
    private void setVisibilityofBottomOptionLinearLayout(boolean visibility, int trackType) {
        try {
            if (trackType == -1) {
                slideDownAnimation();
            } else if (trackType == 1) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionAudio.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionAudio.setVisibility(View.GONE);
                }
            } else if (trackType == 3) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionSubtitle.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);
                }
            } else if (trackType == 2) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionVideo.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionVideo.setVisibility(View.GONE);
                }
            } else if (trackType == 9) {
                if (visibility) {
                    slideUpAnimation();
                    linearLayoutBottomOptionSpeed.setVisibility(View.VISIBLE);
                } else {
                    slideDownAnimation();
                    linearLayoutBottomOptionSpeed.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call for slide down animation
     */
    private void slideDownAnimation() {
        // Runs only while the container is visible, so closing an already closed sheet neither
        // animates nor re-shows the controller.
        if (linearLayoutBottomOption.getVisibility() == View.VISIBLE) {
            TranslateAnimation slide = new TranslateAnimation(0, 0, 0, linearLayoutBottomOption.getHeight());
            slide.setDuration(300);
            // fillAfter keeps the container drawn off-screen until the end callback sets it GONE.
            slide.setFillAfter(true);
            slide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Every child is hidden at the end, so the next open shows only the one chosen
                    // child.
                    linearLayoutBottomOptionAudio.setVisibility(View.GONE);
                    linearLayoutBottomOptionSubtitle.setVisibility(View.GONE);
                    linearLayoutBottomOptionVideo.setVisibility(View.GONE);
                    linearLayoutBottomOption.setVisibility(View.GONE);
                    linearLayoutBottomOptionSpeed.setVisibility(View.GONE);
                    if (mPlayerView != null) {
                        mPlayerView.showController();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            linearLayoutBottomOption.startAnimation(slide);
        }
    }


    /**
     * Call for slide up animation
     */
    private void slideUpAnimation() {
        // Slides in from one container height below. Before the first layout getHeight() is 0, so
        // there is no visible motion then.
        TranslateAnimation slide = new TranslateAnimation(0, 0, linearLayoutBottomOption.getHeight(), 0);
        slide.setDuration(300);
        slide.setFillAfter(true);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible at start so the slide is drawn. The player controller is hidden so
                // it does not overlap the sheet.
                linearLayoutBottomOption.setVisibility(View.VISIBLE);
                if (mPlayerView != null) {
                    mPlayerView.hideController();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayoutBottomOption.startAnimation(slide);
    }

    /**
     * The start alpha is set explicitly, so repeated calls restart the fade. Clearing the listener
     * drops any listener left on the view's reused animator.
     */
    private void fadeInAnimation(View viewToFadeIn) {
        viewToFadeIn.setAlpha(0f);
        viewToFadeIn.animate()
                .alpha(1f)
                .setDuration(500)
                .setListener(null);
    }

    /**
     * Ten times as long as the other fades, so this overlay lingers before vanishing. Alpha is
     * reset first so a repeat call restarts from fully opaque.
     */
    private void fadeOutBrightness(View viewToFadeOut) {
        viewToFadeOut.setAlpha(1f);
        viewToFadeOut.animate()
                .alpha(0f)
                .setDuration(5000)
                .setListener(null);
    }

    private void fadeOutAnimation(View viewToFadeOut) {
        viewToFadeOut.setAlpha(1f);
        viewToFadeOut.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(null);
    }

    /**
     * Re-enters sticky immersive full screen when the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    // Set the content to appear under the system bars so that the
                    // content doesn't resize when the system bars hide and show.
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the nav bar and status bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Bars swiped in by the user hide again automatically
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    private void clearResumePosition() {

    }

    private void updateResumePosition() {
    }


    /**
     * Shared by all instances. It is written on the main thread by GetImages and stays null until
     * a fetch finishes.
     */
    public static Bitmap imageBitmap;

    /**
     * The first argument picks the action: videoLog, paidVideoLog, error, delete, nextVideo or
     * analytics, compared ignoring case. Any other value only logs. Every exception is printed and
     * swallowed, and the action name is returned.
     */
    class AsyncTaskLog extends AsyncTask<String, String, String> {

        private String response = "";

        @Override
        protected void onPreExecute() {
            Utils.showMessage(TAG + " AsyncTaskLog onPreExecute");
        }

        @Override
        protected String doInBackground(String... whatToCall) {
            try {
                Utils.showMessage(TAG + " AsyncTaskLog onPreExecute");
                response = whatToCall[0];
                if (whatToCall[0].equalsIgnoreCase("videoLog")) {
                    // Live TV and events report a total time of 0 and skip videoLog().
                    if (playItem.getAssetData().getType().equalsIgnoreCase("livetv") || playItem.getAssetData().getType().equalsIgnoreCase("event") || "event".equals(contentType)) {
                        totalTime = 0;
                        setAnalyticsToServer(playedTime, totalTime, playItem);
                    } else {
                        // Converts the asset's hours, minutes and seconds strings to milliseconds.
                        // For example, "1", "30", "15" gives (3600 + 1800 + 15) * 1000 = 5415000.
                        // The 60L keeps the sum in long. A blank or non-numeric field throws here,
                        // and the catch below means nothing is sent.
                        long hours = Integer.parseInt(playItem.getAssetData().getHours()) * 60L * 60;
                        long min = Integer.parseInt(playItem.getAssetData().getMin()) * 60L;
                        long sec = Integer.parseInt(playItem.getAssetData().getSec());
                        totalTime = (hours + min + sec) * 1000;
                        setAnalyticsToServer(playedTime, totalTime, playItem);
                        videoLog();
                    }
                } else if (whatToCall[0].equalsIgnoreCase("paidVideoLog")) {
                    // Paid logging takes its duration from the next episode and always reports
                    // 2000 ms played.
                    long hours = Integer.parseInt(playItem.getNext_episode().getHours()) * 60L * 60;
                    long min = Integer.parseInt(playItem.getNext_episode().getMin()) * 60L;
                    long sec = Integer.parseInt(playItem.getNext_episode().getSec());
                    totalTime = (hours + min + sec) * 1000;
                    updatePaidAnalyticsToServer(2000L, totalTime, playItem);
                    updatePaidVideoLog();
                } else if (whatToCall[0].equalsIgnoreCase("error")) {
                    errorLog();
                } else if (whatToCall[0].equalsIgnoreCase("delete")) {
                    deleteRecentlyWatchedAsset();
                } else if (whatToCall[0].equalsIgnoreCase("nextVideo")) {
                    nextVideoLog();
                } else if (whatToCall[0].equalsIgnoreCase("analytics")) {
                    analyticsLog();
                }
                Utils.showMessage(TAG + " AsyncTaskLog whatToCall : " + whatToCall[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(final String response) {
            Utils.showMessage(TAG + " AsyncTaskLog onPostExecute : " + response);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }
    }


    /**
     * Downloads requestUrl with the signed-cookie values from cloud_front and decodes it to a
     * bitmap.
     */
    private class GetImages extends AsyncTask<Object, Object, Object> {
        private String requestUrl;
        private Bitmap bitmap;
        private PlayItem.CloudFront cloud_front;

        private GetImages(String requestUrl, PlayItem.CloudFront cloud_front) {
            this.requestUrl = requestUrl;
            this.cloud_front = cloud_front;

        }

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                URL url = new URL(requestUrl);
                URLConnection conn = url.openConnection();

                HashMap<String, String> signature = new HashMap<String, String>();

                signature.put("CloudFront-Policy", cloud_front.getCloudfront_policy());
                signature.put("CloudFront-Signature", cloud_front.getCloudfront_signature());
                signature.put("CloudFront-Key-Pair-Id", cloud_front.getCloudfront_key_pair_id());
                conn.setRequestProperty("Cookie", "CloudFront-Key-Pair-Id=" + signature.get("CloudFront-Key-Pair-Id") + ";CloudFront-Policy=" + signature.get("CloudFront-Policy") + ";CloudFront-Signature=" + signature.get("CloudFront-Signature") + ";CloudFront-Expires=1617625628");
                // decodeStream yields null when the response is not a decodable image.
                bitmap = BitmapFactory.decodeStream(conn.getInputStream());

            } catch (Exception e) {
                Log.e(TAG, "doInBackground: " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Replaces the shared bitmap even when the fetch failed, which leaves it null.
            imageBitmap = bitmap;
        }
    }

}
