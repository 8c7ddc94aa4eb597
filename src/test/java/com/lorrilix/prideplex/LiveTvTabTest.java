package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorrilix.prideplex.activities.FilterActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.SplashActivity;
import com.lorrilix.prideplex.fragments.LiveTVFragmentNew;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.registration.SignInActivity;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Live TV tab of MainActivity and its language filter, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTabTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;

    /** Signs in, starts the app and opens the tab whose bottom-bar button is tab. */
    static MainActivity openTab(ServerRule serverRule, int tab) {
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        main.findViewById(tab).performClick();
        AppDriver.idle();
        return main;
    }

    static RecyclerView categoryList(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.recycler_view_category);
    }

    /** Each rail shown, as "title: tile, tile", scrolled through from the top. */
    static List<String> rails(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = rail(list, i);
            RecyclerView tiles = row.findViewById(R.id.section_items);
            StringBuilder text = new StringBuilder(((TextView) row.findViewById(R.id.section_title)).getText() + ":");
            for (int j = 0; j < tiles.getAdapter().getItemCount(); j++) {
                text.append(j == 0 ? " " : ", ").append(((TextView) tile(tiles, j).findViewById(R.id.asset_title)).getText());
            }
            out.add(text.toString());
        }
        return out;
    }

    static View rail(RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppDriver.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View tile(RecyclerView tiles, int position) {
        tiles.scrollToPosition(position);
        AppDriver.idle();
        return tiles.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> waitForRails(int count) {
        AppDriver.waitUntil(count + " rails", () -> categoryList(main).getAdapter() != null
                && categoryList(main).getAdapter().getItemCount() == count);
        return rails(categoryList(main));
    }

    private long liveTvRequests() {
        return serverRule.server.requests.stream().filter(r -> r.startsWith("GET /api/url?")).count();
    }

    @Test
    public void bannersAndChannelRailsShowAPullRefreshesThemAndAChannelOpensItsDetail() {
        main = openTab(serverRule, R.id.tab_livetv);
        assertEquals(List.of("Entertainment: Pride TV, Drag Live, Orgullo TV", "News: Rainbow News 24, Noticias Arcoiris",
                "Movie Channels: Queer Cinema Channel, Rang Cinema"), waitForRails(3));
        // two banners, and a copy of each end for the slider's wrap
        ViewPager banners = main.findViewById(R.id.banner_pager);
        assertEquals(View.VISIBLE, main.findViewById(R.id.banner_parent).getVisibility());
        assertEquals(4, banners.getAdapter().getCount());

        LiveTVFragmentNew tab = (LiveTVFragmentNew) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        long before = liveTvRequests();
        tab.onRefresh();
        AppDriver.waitUntil("the refresh", () -> liveTvRequests() == before + 1 && !swipe.isRefreshing());
        assertEquals(3, waitForRails(3).size());

        RecyclerView entertainment = rail(categoryList(main), 0).findViewById(R.id.section_items);
        tile(entertainment, 0).performClick();
        Intent detail = AppDriver.started(main, LivetvDetailActivity.class);
        assertEquals("livetv", detail.getStringExtra("TYPE"));
        assertEquals("LTV001", detail.getStringExtra("CODE"));
        assertEquals("LTV001", detail.getStringExtra("CHARGE_CODE"));
    }

    /** Opens the filter from the tab and waits for its languages. */
    private FilterActivity openFilter() {
        waitForRails(3);
        main.findViewById(R.id.filter_ll).performClick();
        FilterActivity filter = AppDriver.follow(main, FilterActivity.class);
        RecyclerView languages = filter.findViewById(R.id.recycler_view);
        AppDriver.waitUntil("the languages", () -> languages.getAdapter() != null && languages.getAdapter().getItemCount() == 3);
        return filter;
    }

    /** Hands the filter's result back to the tab, as the system does when the filter closes. */
    private void returnFrom(FilterActivity filter) {
        assertTrue(filter.isFinishing());
        assertEquals(1, shadowOf(filter).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, FilterActivity.class), 1, shadowOf(filter).getResultIntent());
        AppDriver.idle();
    }

    @Test
    public void filteringByOneLanguageLeavesOnlyItsChannels() {
        main = openTab(serverRule, R.id.tab_livetv);
        FilterActivity filter = openFilter();
        RecyclerView languages = filter.findViewById(R.id.recycler_view);
        View spanish = tile(languages, 1);
        assertEquals("Spanish", ((TextView) spanish.findViewById(R.id.tvName)).getText().toString());
        spanish.performClick();
        filter.findViewById(R.id.btn_apply).performClick();
        assertEquals("es", AppSharedPrefrence.getString(main, "livetvlanguage"));
        returnFrom(filter);

        AppDriver.waitUntil("the Spanish channels", () -> rails(categoryList(main)).equals(
                List.of("Entertainment: Orgullo TV", "News: Noticias Arcoiris")));
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /api/url?") && r.contains("language_id=es")));
    }

    @Test
    public void applyingNoLanguageKeepsTheFilterOpenAndBackLeavesAllChannels() {
        main = openTab(serverRule, R.id.tab_livetv);
        FilterActivity filter = openFilter();
        filter.findViewById(R.id.btn_apply).performClick();
        assertEquals("Please select at least one language", ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        long before = liveTvRequests();
        filter.onBackPressed();
        returnFrom(filter);
        AppDriver.waitUntil("the reload", () -> liveTvRequests() == before + 1);
        assertEquals(3, waitForRails(3).size());
    }

    /** A session the server dropped: the tab clears the preferences and the start opens the sign-in. */
    static void aDroppedSessionEndsOnSignIn(ServerRule serverRule, int tab) {
        String session = serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        serverRule.server.session(session).loggedOut = true;
        main.findViewById(tab).performClick();
        SplashActivity splash = AppDriver.follow(main, SplashActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", AppSharedPrefrence.getString(main, AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID));
        Activity next = AppDriver.follow(splash);
        assertTrue(next instanceof SignInActivity);
    }

    @Test
    public void aSessionTheServerDroppedEndsOnSignIn() {
        aDroppedSessionEndsOnSignIn(serverRule, R.id.tab_livetv);
    }
}
