package com.lorrilix.prideplex.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.devs.readmoreoption.ReadMoreOption;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.firebase.FirebaseAnalyticsLog;
import com.lorrilix.prideplex.fragments.FragmentPlaylistBottomDialog;
import com.lorrilix.prideplex.fragments.InfoFragment;
import com.lorrilix.prideplex.fragments.RecommendFragment;
import com.lorrilix.prideplex.interfaces.ApiResponseListener;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.models.AssetDetailPageModel;
import com.lorrilix.prideplex.models.MoviesAssetDetailModel;
import com.lorrilix.prideplex.models.NextPreviousItemsModel;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.trailer_previews.TrailersPreviewsFragment;
import com.lorrilix.prideplex.utils.ApiCall;
import com.lorrilix.prideplex.utils.ApiConstants;
import com.lorrilix.prideplex.utils.AppConstants;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;
import com.lorrilix.prideplex.utils.AppUtils;
import com.lorrilix.prideplex.utils.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen of a movie or video (types movie, vod, video). It loads the asset's details
 * (ASSET_DETAIL_PAGE, request 1) and shows its picture, title, languages and genre, rating and
 * synopsis, with Play (free content or an active pack) or Subscribe (opens the packs screen),
 * the first trailer, add to playlist, share, and the tabs Similar (RecommendFragment), More info
 * (InfoFragment) and, with more than one trailer, Trailers. Play opens the video player,
 * resuming where the user stopped. The details are fetched again on every resume, so the
 * buttons follow a pack bought meanwhile. The series screen (AssetDetailActivity) extends this one:
 * what both screens show and do is here, what only a movie has (trailer, info tabs) in the
 * methods the series screen overrides.
 */
public class MoviesAssetDetailActivity extends AppCompatActivity implements ApiResponseListener, View.OnClickListener {

    private static final String TAG = MoviesAssetDetailActivity.class.getSimpleName();

    protected String type;
    protected String code;
    protected String charge_code;

    private ProgressBar mProgressBar;
    protected NestedScrollView mNestedScrollView;
    private TextView no_data_found;
    private ImageView imgAsset;
    private TextView tvTitle, tvLanguage, tvRating, tvDescription, tvTrailer;
    private LinearLayout llPlayFree, llPlayPaid, llTrailer;
    private TextView tvSimilar, tvMoreInfo, tvTrailers;
    private View vSimilar, vMoreInfo, vTrailers;

    protected MoviesAssetDetailModel moviesAssetModel;
    protected AssetDetailPageModel assetDetailPageModel;
    private Fragment similarFragment, moreInfoFragment, trailersFragment;
    protected final ArrayList<NextPreviousItemsModel> nextPreviousItemsModelArrayList = new ArrayList<>();
    /** true while a detail request is out, so onResume does not send a second one */
    private boolean isCallDetailsData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        FirebaseAnalyticsLog.getInstance(this).screenView(screenName());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        mProgressBar = findViewById(R.id.progressBar);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        no_data_found = findViewById(R.id.no_data_found);
        imgAsset = findViewById(R.id.iv_asset_img);
        tvTitle = findViewById(R.id.tv_title);
        tvLanguage = findViewById(R.id.tv_lang);
        tvRating = findViewById(R.id.content_rating);
        tvDescription = findViewById(R.id.tv_description);
        llPlayFree = findViewById(R.id.ll_play_free);
        llPlayPaid = findViewById(R.id.ll_play_paid);
        llPlayFree.setOnClickListener(this);
        llPlayPaid.setOnClickListener(this);
        findViewById(R.id.ll_similar).setOnClickListener(this);
        findViewById(R.id.ll_watch_list).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        initViews();

        Bundle extras = getIntent().getExtras();
        type = extras == null ? null : extras.getString("TYPE");
        code = extras == null ? null : extras.getString("CODE");
        charge_code = extras == null ? null : extras.getString("CHARGE_CODE");
        if (code == null) {
            // opened without an asset (e.g. only the "screen" extra): nothing to show
            AppUtils.showToast(this, "No data found from server");
            finish();
            return;
        }
        if (AppUtils.isInternetOn(this)) {
            isCallDetailsData = true;
            getAssetDetailPageData();
        } else {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            finish();
        }
    }

    protected int layout() {
        return R.layout.activity_movies_asset_detail;
    }

    protected String screenName() {
        return "Movie Detail";
    }

    /** The type asked for when the screen was opened without one. */
    protected String defaultType() {
        return "movie";
    }

    /** Finds and wires the views only this screen has. */
    protected void initViews() {
        tvTrailer = findViewById(R.id.trailer_tv);
        llTrailer = findViewById(R.id.ll_trailer);
        tvSimilar = findViewById(R.id.tv_similar);
        tvMoreInfo = findViewById(R.id.tv_more_info);
        tvTrailers = findViewById(R.id.tv_trailers);
        vSimilar = findViewById(R.id.v_similar_uline);
        vMoreInfo = findViewById(R.id.v_more_info_uline);
        vTrailers = findViewById(R.id.v_trailer);
        llTrailer.setOnClickListener(this);
        findViewById(R.id.ll_more_info).setOnClickListener(this);
        findViewById(R.id.ll_trailers).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (code != null && !isCallDetailsData && AppUtils.isInternetOn(this)) {
            isCallDetailsData = true;
            getAssetDetailPageData();
        }
    }

    /** Request 1; type is the one the screen was opened with (movie, vod, video; tvshow, episode). */
    private void getAssetDetailPageData() {
        showProgressBar();
        HashMap<String, String> params = new HashMap<>();
        params.put("header_tab_filter", "");
        params.put("genre", "");
        params.put("language", "");
        params.put("platform", AppConstants.platform);
        params.put("catlogue", AppConstants.catlogue);
        params.put("type", type == null ? defaultType() : type);
        params.put("code", code);
        params.put("charge_code", charge_code == null ? code : charge_code);
        Map<String, String> headers = new HashMap<>();
        headers.put("appinventiv", "lorrilix");
        headers.put("authorization", AppSharedPrefrence.getString(this, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        ApiCall.getInstance().makeGetRequest(this, ApiConstants.API_ADDRESS.ASSET_DETAIL_PAGE.path, params, headers, this, TAG, 1);
    }

    @Override
    public void onResponse(String response, int requestCode) {
        hideProgressBar();
        if (requestCode != 1) {
            return;
        }
        isCallDetailsData = false;
        try {
            moviesAssetModel = new ObjectMapper().readValue(response, MoviesAssetDetailModel.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (moviesAssetModel.error_code == 200 && moviesAssetModel.result != null && moviesAssetModel.result.code != null) {
            no_data_found.setVisibility(View.GONE);
            mNestedScrollView.setVisibility(View.VISIBLE);
            setAssetData(moviesAssetModel.result, response);
        } else {
            mNestedScrollView.setVisibility(View.GONE);
            no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String error, int requestCode) {
        hideProgressBar();
        isCallDetailsData = false;
    }

    private void setAssetData(AssetDetailPageModel asset, String response) {
        boolean firstLoad = assetDetailPageModel == null;
        assetDetailPageModel = asset;
        if (firstLoad) {
            FirebaseAnalyticsLog.getInstance(this).contentViewed(asset.name, asset.type, asset.code);
        }

        String image;
        if (MainActivity.filterType != null && "1".equals(MainActivity.filterType.is_cloudfront_enabled)) {
            image = new ImageUtils().getImageUrl(MainActivity.filterType.bucket, asset.thumbnail_cloudfront_url, 480, 270);
        } else {
            image = asset.thumbnail;
        }
        if (image != null && image.trim().length() > 0) {
            Picasso.get().load(image).fit().placeholder(R.drawable.assets_placeholder).into(imgAsset);
        } else {
            imgAsset.setImageResource(R.drawable.assets_placeholder);
        }
        tvTitle.setText(asset.name);

        boolean hasLanguages = asset.languages != null && asset.languages.trim().length() > 0;
        boolean hasGenre = asset.genre_text != null && asset.genre_text.trim().length() > 0;
        String languageGenre = hasLanguages && hasGenre ? asset.languages + " | " + asset.genre_text
                : hasLanguages ? asset.languages : hasGenre ? asset.genre_text : "";
        tvLanguage.setVisibility(languageGenre.isEmpty() ? View.GONE : View.VISIBLE);
        tvLanguage.setText(languageGenre);

        String rating = asset.viewer_rating == null ? null : asset.viewer_rating.getRatingName();
        tvRating.setVisibility(rating == null || rating.isEmpty() ? View.GONE : View.VISIBLE);
        tvRating.setText(rating);

        new ReadMoreOption.Builder(this)
                .textLength(150, ReadMoreOption.TYPE_CHARACTER)
                .moreLabel("View more")
                .lessLabel(" View less")
                .moreLabelColor(getResources().getColor(R.color.episode_view_more))
                .lessLabelColor(getResources().getColor(R.color.episode_view_more))
                .build()
                .addReadMoreTo(tvDescription, asset.synopsis);

        // paid content without an active pack shows Subscribe instead of Play
        if ("free".equalsIgnoreCase(asset.content_availability) || asset.is_pack_active == 1) {
            llPlayPaid.setVisibility(View.GONE);
            llPlayFree.setVisibility(View.VISIBLE);
        } else {
            llPlayFree.setVisibility(View.GONE);
            llPlayPaid.setVisibility(View.VISIBLE);
        }
        showAsset(asset, response, firstLoad);
    }

    /** What only this screen shows of the asset (response: the whole answer). */
    protected void showAsset(AssetDetailPageModel asset, String response, boolean firstLoad) {
        charge_code = asset.code;
        boolean hasTrailer = asset.newTrailer != null && !asset.newTrailer.isEmpty();
        llTrailer.setVisibility(hasTrailer ? View.VISIBLE : View.GONE);
        if (hasTrailer) {
            tvTrailer.setText(asset.newTrailer.get(0).getTrailerTitle());
        }

        if (firstLoad) {
            similarFragment = new RecommendFragment(asset.code,
                    asset.recently_watched != null ? asset.recently_watched.getBroadcast_id() : null);
            moreInfoFragment = new InfoFragment(asset);
            boolean manyTrailers = hasTrailer && asset.newTrailer.size() > 1;
            findViewById(R.id.ll_trailers).setVisibility(manyTrailers ? View.VISIBLE : View.GONE);
            if (manyTrailers) {
                trailersFragment = new TrailersPreviewsFragment(asset.newTrailer);
            }
            showTab(similarFragment);
        }
    }

    private void showTab(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        int enabled = getResources().getColor(R.color.color_text_enable);
        int disabled = getResources().getColor(R.color.color_text_disable);
        int line = getResources().getColor(R.color.button_color);
        int noLine = getResources().getColor(R.color.color_background_bg);
        tvSimilar.setTextColor(fragment == similarFragment ? enabled : disabled);
        tvMoreInfo.setTextColor(fragment == moreInfoFragment ? enabled : disabled);
        tvTrailers.setTextColor(fragment == trailersFragment ? enabled : disabled);
        vSimilar.setBackgroundColor(fragment == similarFragment ? line : noLine);
        vMoreInfo.setBackgroundColor(fragment == moreInfoFragment ? line : noLine);
        vTrailers.setBackgroundColor(fragment == trailersFragment ? line : noLine);
        getSupportFragmentManager().beginTransaction().replace(R.id.detail_page_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (assetDetailPageModel == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        if (id == R.id.ll_play_free) {
            play();
        } else if (id == R.id.ll_play_paid) {
            openPacks(assetDetailPageModel.code);
        } else if (id == R.id.ll_watch_list) {
            FirebaseAnalyticsLog.getInstance(this).watchListEvent(assetDetailPageModel.code, assetDetailPageModel.name);
            showPlayList(assetDetailPageModel.asset_mongo_id, assetDetailPageModel.type, "Video");
        } else if (id == R.id.ll_share) {
            shareVideo();
        } else {
            onTabClick(id);
        }
    }

    /** A click on a view of this screen only: the trailer and the tabs. */
    protected void onTabClick(int id) {
        if (id == R.id.ll_trailer) {
            if (assetDetailPageModel.newTrailer != null && !assetDetailPageModel.newTrailer.isEmpty()) {
                playTrailerFromListing(assetDetailPageModel.newTrailer.get(0).getTrailerId(), assetDetailPageModel.newTrailer.get(0).getTrailerTitle());
            }
        } else if (id == R.id.ll_similar) {
            showTab(similarFragment);
        } else if (id == R.id.ll_more_info) {
            showTab(moreInfoFragment);
        } else if (id == R.id.ll_trailers) {
            showTab(trailersFragment);
        }
    }

    /** Play: the movie, from where the user stopped. */
    protected void play() {
        openPlayerActivity(charge_code, assetDetailPageModel.recently_watched != null ? assetDetailPageModel.recently_watched.getStop() : null);
    }

    protected void openPacks(String chargeCode) {
        Intent intent = new Intent(this, PacksActivity.class);
        intent.putExtra("charge_code", chargeCode);
        startActivity(intent);
    }

    /**
     * Opens the video player as the other detail screens do; the resume position (seconds)
     * travels under the extra key "0". Any audio playing is paused first.
     */
    public void openPlayerActivity(String contentCode, String resumeTime) {
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.pauseAudio();
        }
        String startTime = resumeTime == null || resumeTime.isEmpty() ? "0" : resumeTime;
        startActivity(playerExtras(new Intent(this, PlaybackActivityWithAds.class))
                .setData(null)
                .putExtra("ContentIdExtra", "0")
                .putExtra("ContentTypeExtra", "")
                .putExtra("ContentProviderExtra", "")
                .putExtra("play_resume", "PLAY")
                .putExtra("contentCode", contentCode)
                .putExtra("contentNameExtra", "")
                .putExtra("0", startTime)
                .putExtra("nextPreviousItems", nextPreviousItemsModelArrayList)
                .putExtra("plan", moviesAssetModel.plan));
    }

    /** The player's intent with what only this screen adds to it. */
    protected Intent playerExtras(Intent intent) {
        return intent;
    }

    /** Plays one trailer of this asset in the trailer player. */
    public void playTrailerFromListing(String trailerId, String trailerTitle) {
        if (MainActivity.audioPlayer != null) {
            MainActivity.audioPlayer.pauseAudio();
        }
        FirebaseAnalyticsLog.getInstance(this).trailerEvent(trailerTitle, charge_code);
        startActivity(new Intent(this, PlaybackActivityTrailer.class).setData(null)
                .putExtra("ContentTitle", trailerTitle)
                .putExtra("ContentIdExtra", trailerId)
                .putExtra("content_code", charge_code)
                .putExtra("playing_type", "online"));
    }

    private void showPlayList(String assetId, String assetType, String playingType) {
        Bundle args = new Bundle();
        args.putString("asset_id", assetId);
        args.putString("asset_type", assetType);
        args.putString("playingType", playingType);
        FragmentPlaylistBottomDialog dialog = new FragmentPlaylistBottomDialog();
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), dialog.getTag());
    }

    private void shareVideo() {
        FirebaseAnalyticsLog.getInstance(this).shareEvent("Share", assetDetailPageModel.code, assetDetailPageModel.name);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Hi i am watching " + assetDetailPageModel.name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, assetDetailPageModel.share_url);
        startActivity(Intent.createChooser(shareIntent, "Choose to share"));
    }

    /**
     * Opens the detail screen of a similar title in place of this one: events, channels, podcasts,
     * movies and series get their own screens, anything else this one.
     */
    public void assetDetailsPage(String type, String code, String chargeCode) {
        if (type == null || code == null) {
            return;
        }
        if (!AppUtils.isInternetOn(this)) {
            AppUtils.showToast(this, getString(R.string.no_internet_connection));
            return;
        }
        Class<?> screen;
        if (type.equalsIgnoreCase("event")) {
            screen = LiveEventDetailActivity.class;
        } else if (type.equalsIgnoreCase("episode") || type.equalsIgnoreCase("tvshow")) {
            screen = AssetDetailActivity.class;
        } else if (type.equalsIgnoreCase("livetv")) {
            screen = LivetvDetailActivity.class;
        } else if (type.equalsIgnoreCase("podcast")) {
            screen = PodcastActivity.class;
        } else if (type.equalsIgnoreCase("movie") || type.equalsIgnoreCase("vod") || type.equalsIgnoreCase("video")) {
            screen = MoviesAssetDetailActivity.class;
        } else {
            screen = getClass();
        }
        Intent intent = new Intent(this, screen);
        intent.putExtra("TYPE", type);
        intent.putExtra("CODE", code);
        intent.putExtra("CHARGE_CODE", chargeCode);
        startActivity(intent);
        finish();
    }

    private void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }
}
