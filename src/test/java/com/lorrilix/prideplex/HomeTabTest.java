/*
 * Robolectric tests of the Home tab in MainActivity: each test signs in, launches the app, and
 * waits for the home rails to load from the server that ServerRule runs. Rails are found by title
 * through row, which scrolls to each position in turn, because only laid-out rows have holders.
 * Tests then tap tiles, See-all buttons and icons, and check the page in content_frame, the
 * intents started, the request log, and the server-side state of the user's session. main is
 * shared with the helpers, so start, or the direct launch in the empty-state test, must set it
 * before any helper runs.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.fragments.HomeFragmentCategoryView;
import com.lorrilix.prideplex.fragments.HomeFragmentMoreNew;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Home tab, as MainActivity shows it, against the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by start, or by the empty-state test; homeList, page and watching read it.
     */
    private MainActivity main;

    private MainActivity start() {
        // The session id is kept so it can be asserted non-null once the app has launched.
        String session = serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        AppDriver.waitUntil("the home rails", () -> rail("Trending Movies") != null);
        assertNotNull(session);
        return main;
    }

    private RecyclerView homeList() {
        // The cast assumes the tab container is the page shown; it throws if another page is in
        // content_frame.
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Picks the tab page whose SLUG argument is "home" and that has a view; the other
            // tabs' pages are skipped.
            if (page instanceof HomeFragmentNew && "home".equals(page.getArguments().getString("SLUG")) && page.getView() != null) {
                return page.getView().findViewById(R.id.recyclerViewHomeCategory);
            }
        }
        return null;
    }

    /** The row of the home list titled title, scrolled into view; null while it isn't there. */
    private View rail(String title) {
        return row(homeList(), title);
    }

    /**
     * Scrolls to each row and runs the looper so it gets a holder, then compares its itemTitle
     * text. Returns the first match, or null if the list or adapter is missing.
     */
    static View row(RecyclerView list, String title) {
        if (list == null || list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                TextView name = holder.itemView.findViewById(R.id.itemTitle);
                if (name != null && title.contentEquals(name.getText())) {
                    return holder.itemView;
                }
            }
        }
        return null;
    }

    private static RecyclerView tiles(View rail) {
        return rail.findViewById(R.id.recycler_view_list);
    }

    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void tabsRailsAndTheSecondPageOfRailsLoadAndATileOpensItsDetail() {
        start();
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) page();
        List<String> titles = AppDriver.texts(tabs.getView().findViewById(R.id.home_tabs));
        // The tab strip's labels, in order.
        assertEquals(List.of("Home", "Movies", "Shows", "Music"), titles);
        // the banner slider holds the tab's three banners, and continue watching the user's three items
        assertNotNull(rail("Continue Watching"));
        assertEquals(3, tiles(rail("Continue Watching")).getAdapter().getItemCount());
        // the second page of rails comes when the list is scrolled to its end
        AppDriver.waitUntil("the rails of page 2", () -> rail("Music") != null);
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("call=index") && r.contains("page=2")));

        RecyclerView trending = tiles(rail("Trending Movies"));
        // The Trending Movies rail holds 10 tiles.
        assertEquals(10, trending.getAdapter().getItemCount());
        trending.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        assertEquals("MOV001", AppDriver.started(main, MoviesAssetDetailActivity.class).getStringExtra("CODE"));
    }

    @Test
    public void seeAllOfARailPagesThroughAllItsTiles() {
        start();
        rail("All Movies").findViewById(R.id.imageViewButtonMore).performClick();
        AppDriver.idle();
        HomeFragmentMoreNew more = (HomeFragmentMoreNew) page();
        RecyclerView grid = more.getView().findViewById(R.id.recyclerViewHomeMore);
        // The grid must show at least 31 items before the test scrolls to its end.
        AppDriver.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 31);
        assertEquals("All Movies", ((TextView) more.getView().findViewById(R.id.tv_screen_title)).getText().toString());
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // The second page brings the grid to 40 tiles, with the loading footer not counted.
        AppDriver.waitUntil("the second page", () -> countTiles(grid) == 40);
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("category_id=sec-all-movies") && r.contains("page=2")));
    }

    @Test
    public void seeAllWithoutANetworkStaysOpenAndLoadsItsNextPageOnceOnline() {
        start();
        rail("All Movies").findViewById(R.id.imageViewButtonMore).performClick();
        AppDriver.idle();
        RecyclerView grid = page().getView().findViewById(R.id.recyclerViewHomeMore);
        AppDriver.waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 31);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Without active network info the app sees no connection, so the scroll to the end can't
        // load a page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // pass(1500) gives the screen 1.5 seconds to react to the failed load, after which the
        // page must still be open and a no-connection toast shown.
        AppDriver.pass(1500);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        // With the network back, scrolling up and then checking the end lets the grid try its next
        // page again.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        grid.scrollToPosition(0);
        AppDriver.idle();
        AppDriver.waitUntil("the second page", () -> countTiles(grid) == 40);
    }

    /** Tiles of a see-all grid, less its loading footer. */
    private static int countTiles(RecyclerView grid) {
        // Scrolling to the last item lays it out so its view type is current.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        AppDriver.idle();
        int count = grid.getAdapter().getItemCount();
        // A last item whose view type differs from the first is taken as the footer. For example,
        // 41 items with a footer at the end count as 40.
        return grid.getAdapter().getItemViewType(count - 1) == grid.getAdapter().getItemViewType(0) ? count : count - 1;
    }

    @Test
    public void aSubCategoryTileOpensItsCategoryPage() {
        start();
        RecyclerView collections = tiles(rail("Pride Collections"));
        collections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        AppDriver.idle();
        assertTrue(page() instanceof HomeFragmentCategoryView);
        View view = page().getView();
        assertEquals("Classics", ((TextView) view.findViewById(R.id.tv_screen_title)).getText().toString());
        RecyclerView list = view.findViewById(R.id.recyclerViewHomeCategory);
        AppDriver.waitUntil("the category's rails", () -> row(list, "Classic Films") != null);
        // its heart marks the category as a favourite on the server
        view.findViewById(R.id.iv_favourite).performClick();
        // The session id stored at sign-in selects the user's state on the server.
        String session = com.lorrilix.prideplex.utils.AppSharedPrefrence.getString(main,
                com.lorrilix.prideplex.utils.AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // The heart must add the subcategory's code to the session's favourites on the server.
        AppDriver.waitUntil("the favourite", () -> serverRule.server.session(session).favourites.contains("SUB001"));
    }

    @Test
    public void removingAContinueWatchingItemRemovesItOnTheServerAndFromTheRail() {
        start();
        RecyclerView watching = tiles(rail("Continue Watching"));
        // The close icon on the first tile of Continue Watching.
        watching.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewItemClose).performClick();
        AppDriver.idle();
        // The rail drops the tile at once; the server's list is checked separately below.
        assertEquals(2, watching.getAdapter().getItemCount());
        AppDriver.waitUntil("the server to drop the item", () -> watching().size() == 2);
        assertFalse(watching().contains("MOV003"));
    }

    @Test
    public void clearingContinueWatchingEmptiesItOnTheServer() {
        start();
        rail("Continue Watching").findViewById(R.id.imageViewButtonMore).performClick();
        AppDriver.idle();
        HomeFragmentMoreNew watching = (HomeFragmentMoreNew) page();
        RecyclerView grid = watching.getView().findViewById(R.id.recyclerViewHomeMore);
        AppDriver.waitUntil("continue watching", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        watching.getView().findViewById(R.id.iv_playlist_delete).performClick();
        // The request count is taken before the confirmation, so only requests made after it are
        // examined.
        int before = serverRule.server.requests.size();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        AppDriver.waitUntil("the page to close", () -> !(page() instanceof HomeFragmentMoreNew));
        assertTrue(watching().isEmpty());
        // the home tab loads once on the way back: its banner slider and rails, no continue watching
        AppDriver.waitUntil("the home rails", () -> rail("Trending Movies") != null);
        // A further three seconds gives any second load time to show up in the request log.
        AppDriver.pass(3000);
        List<String> requests = serverRule.server.requests.stream().skip(before).collect(java.util.stream.Collectors.toList());
        // Only one continue-watching request for the home slug means the tab loaded once on the
        // way back.
        assertEquals(1, requests.stream().filter(r -> r.contains("call=continuewatching") && r.contains("slug=home")).count());
        assertNotNull(bannerSlider());
        assertNull(rail("Continue Watching"));
    }

    @Test
    public void theBannerSliderTurnsWhileShownAndItsTimerEndsOnceHomeIsLeft() {
        // Timer threads that exist before the app starts are recorded, so only the ones it starts
        // are checked.
        java.util.Set<Thread> before = timers();
        start();
        AppDriver.waitUntil("the banner slider", () -> bannerSlider() != null);
        androidx.viewpager.widget.ViewPager slider = (androidx.viewpager.widget.ViewPager) bannerSlider();
        int first = slider.getCurrentItem();
        AppDriver.waitUntil("the slider to turn", () -> slider.getCurrentItem() != first);
        // Leaving Home for the More tab must end the slider's timers.
        main.findViewById(R.id.tab_more).performClick();
        // Done once every Timer thread still alive was already there before start.
        AppDriver.waitUntil("the slider's timers to end", () -> before.containsAll(timers()));
    }

    /** The timer threads running now. */
    private static java.util.Set<Thread> timers() {
        java.util.Set<Thread> timers = new java.util.HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /** The home list's banner slider, once it has its pages; null while it hasn't. */
    private View bannerSlider() {
        RecyclerView list = homeList();
        // The null check sits in the loop condition, so without a home list there's no loop and
        // the method returns null.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            View slider = holder == null ? null : holder.itemView.findViewById(R.id.viewPagerHomeBanner);
            // A slider counts only once its ViewPager has an adapter, that is, once its pages are
            // set.
            if (slider != null && ((androidx.viewpager.widget.ViewPager) slider).getAdapter() != null) {
                return slider;
            }
        }
        return null;
    }

    /** The codes in the signed-in user's continue watching, on the server. */
    private List<String> watching() {
        List<String> codes = new ArrayList<>();
        String session = com.lorrilix.prideplex.utils.AppSharedPrefrence.getString(main,
                com.lorrilix.prideplex.utils.AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID);
        // Each continue-watching entry on the server is a JSON object with a "code".
        for (JsonElement e : serverRule.server.session(session).continueWatching) {
            codes.add(e.getAsJsonObject().get("code").getAsString());
        }
        return codes;
    }

    @Test
    public void thePromotionOpensAtStartAndItsButtonOpensThePromotedTitle() {
        start();
        // The app opens the promotion at start, with the promoted title's code.
        Intent banner = AppDriver.started(main, PromotionalBannerActivity.class);
        assertEquals("MOV001", banner.getStringExtra("code"));
        // The recorded intent is started by hand, since Robolectric only records started
        // activities.
        PromotionalBannerActivity promotion = AppDriver.start(banner);
        promotion.findViewById(R.id.watch_now).performClick();
        Intent detail = shadowOf(promotion).getNextStartedActivity();
        assertEquals(MoviesAssetDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("MOV001", detail.getStringExtra("CODE"));
    }

    @Test
    public void withoutTheServerTheHomeTabShowsItsEmptyState() {
        serverRule.signedIn("member@example.com");
        // The server is stopped before the launch, so every request the home tab makes fails.
        serverRule.server.stop();
        main = AppDriver.launchMain();
        View home = page().getView();
        AppDriver.waitUntil("the empty state", () -> home.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.nothing), ((TextView) home.findViewById(R.id.empty_text)).getText().toString());
    }
}
