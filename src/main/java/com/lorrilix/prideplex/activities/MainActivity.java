package com.lorrilix.prideplex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.FilterType;
import com.lorrilix.prideplex.models.PlayItem;

/**
 * The main screen: the bottom tab bar, and content_frame that shows the selected tab.
 */
public class MainActivity extends AppCompatActivity {

    /** the server's settings, from the home tabs' filter_type */
    public static FilterType filterType;
    /** the slug of the first home tab */
    public static String firstCategorySlug;
    /** the promotional banner is shown once, when the home tabs first load after the start */
    public static boolean isShowBanner = true;
    /** set when continue watching changed, so that the home rails load again */
    public static boolean refreshContinueWatching = false;
    /** the podcast episode that plays */
    public static PlayItem podcastPlayItem;
    /** the charge code of the paid item the user last tried, for the packs screen */
    public static String currentChargeCode = "";
    public static float podcastPlaybackSpeed = 1.0f;
    public static long playerCurrentTime;
    public static long playerMaxTime;
    public static boolean isRepeatPodcast = false;
    /** "VIDEO" or "AUDIO": which downloads the downloads tab lists */
    public static String download_type = "VIDEO";

    /** what getVideoUrlFromChargeCode plays */
    public String charge_code;
    public String asset_id;
    public String packs;
    public boolean isResume;
    public View iv_clicked_image;
    /** where a resumed video starts, in ms */
    public long resumeProgressTime;
    public int offlineVideoCount;
    public int actionBarColor;

    private BottomNavigationView bottomTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomTabs = findViewById(R.id.bottom_tabs);
        bottomTabs.setOnItemSelectedListener(item -> {
            Fragment tab = tabFragment(item.getItemId());
            if (tab != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
            }
            return tab != null;
        });
        if (savedInstanceState == null) {
            bottomTabs.setSelectedItemId(R.id.tab_home);
        }
    }

    private Fragment tabFragment(int itemId) {
        return null;
    }
}
