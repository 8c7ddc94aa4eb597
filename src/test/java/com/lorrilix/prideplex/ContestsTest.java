/*
 * Robolectric tests for contests: each signs in, launches MainActivity and reaches the contest
 * list either from the More tab or from a banner on the Home tab's Pride Collections page.
 * contests() and open() chain together, so most tests begin on one contest's detail screen and go
 * on from there. row() scrolls a RecyclerView one position at a time and returns the first item
 * whose given text view shows the wanted text. page() reads the HTML of a WebView's last loaded
 * URL straight from the server, so assertions check the served page rather than what the view
 * shows.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.ContestActivity;
import com.lorrilix.prideplex.activities.ContestDetailActivity;
import com.lorrilix.prideplex.activities.ContestWebViewActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.activities.RulesActivity;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Contests, from the More tab and from a banner: the list, one contest, participating, its rules. */
@RunWith(RobolectricTestRunner.class)
public class ContestsTest {

    /**
     * Starts the content server for each test and serves the contest data.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;

    private void start() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // start() requires the promotional banner screen to have been launched on start, before
        // any tab is tapped.
        AppDriver.started(main, PromotionalBannerActivity.class);
    }

    /** The row of list whose text view id shows text, scrolled into view. */
    private static View row(RecyclerView list, int id, String text) {
        // Each position is scrolled to and the looper idled, so its holder is bound; a holder that
        // is still null or lacks the id is passed over.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppDriver.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView view = holder == null ? null : holder.itemView.findViewById(id);
            // contentEquals compares by characters, so styled or spanned text still matches a
            // plain string.
            if (view != null && text.contentEquals(view.getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Opens the contests from the More tab and waits for the catalogue's two. */
    private ContestActivity contests() {
        start();
        main.findViewById(R.id.tab_more).performClick();
        AppDriver.idle();
        // The click is handled by the row's relativeLayout, not by the row view itself.
        row(main.findViewById(R.id.recyclerViewMore), R.id.textView, "Contests").findViewById(R.id.relativeLayout).performClick();
        ContestActivity contests = AppDriver.follow(main, ContestActivity.class);
        RecyclerView list = contests.findViewById(R.id.recyclerView);
        // The catalogue serves exactly two contests; the later lookups by name depend on both
        // being bound.
        AppDriver.waitUntil("the contests", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        return contests;
    }

    private static ContestDetailActivity open(ContestActivity contests, String name) {
        row(contests.findViewById(R.id.recyclerView), R.id.tvTitle, name).findViewById(R.id.btnDetails).performClick();
        ContestDetailActivity detail = AppDriver.follow(contests, ContestDetailActivity.class);
        // The detail screen fills its title after it loads the contest, so the test waits for the
        // name before it reads anything else.
        AppDriver.waitUntil("the contest", () -> name.contentEquals(((TextView) detail.findViewById(R.id.tvTitle)).getText()));
        return detail;
    }

    /** The page a web view loaded, as the server serves it. */
    private static String page(Activity screen, int webView) throws Exception {
        // The shadow records the URL the view loaded; opening it here fetches the same page from
        // the server, and try-with-resources closes the stream.
        try (InputStream in = new URL(shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aContestOpensWithItsTabsAndParticipatingOpensItsPageAndTheTermsItsRules() throws Exception {
        ContestActivity contests = contests();
        assertTrue(AppDriver.texts(contests.findViewById(R.id.recyclerView)).containsAll(List.of("Tell Your Story", "Valid till 31 Dec 2026", "Drag Quiz")));
        ContestDetailActivity detail = open(contests, "Tell Your Story");
        RecyclerView tabs = detail.findViewById(R.id.recyclerView);
        // The detail screen's tab strip lists exactly these two tabs, in this order.
        assertEquals(List.of("How to enter", "Prizes"), AppDriver.texts(tabs));
        assertTrue(AppDriver.texts(detail.findViewById(R.id.recyclerViewDes)).contains("Upload it on the contest page."));
        // another tab shows its own points
        row(tabs, R.id.tvTitle, "Prizes").performClick();
        AppDriver.idle();
        assertEquals("What the winners get.", ((TextView) detail.findViewById(R.id.tvTabDescription)).getText().toString());
        assertTrue(AppDriver.texts(detail.findViewById(R.id.recyclerViewDes)).contains("A year of PridePlex."));

        detail.findViewById(R.id.btnParticipate).performClick();
        ContestWebViewActivity participate = AppDriver.follow(detail, ContestWebViewActivity.class);
        assertTrue(page(participate, R.id.web_view).contains("<h1>Tell Your Story</h1>"));

        detail.findViewById(R.id.tvTerms).performClick();
        RulesActivity rules = AppDriver.follow(detail, RulesActivity.class);
        assertTrue(page(rules, R.id.PackWeb).contains("<h1>Contest Rules</h1>"));
    }

    @Test
    public void aPaidContestWithoutAPackSendsTheUserToThePacks() {
        ContestDetailActivity detail = open(contests(), "Drag Quiz");
        TextView participate = detail.findViewById(R.id.btnParticipate);
        // For a paid contest with no pack, the participate button reads "Get Premium" and opens
        // the packs instead of the contest page.
        assertEquals("Get Premium", participate.getText().toString());
        participate.performClick();
        AppDriver.started(detail, PacksActivity.class);
    }

    @Test
    public void theContestBannerOpensTheContests() {
        start();
        // Home, then the Pride Collections' Classics page, which holds the contest's banner
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The lambda can only capture effectively final locals, so the list it finds is written
        // into this one-slot array.
        RecyclerView[] home = new RecyclerView[1];
        AppDriver.waitUntil("the home rails", () -> {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if ("home".equals(page.getArguments().getString("SLUG")) && page.getView() != null) {
                    home[0] = page.getView().findViewById(R.id.recyclerViewHomeCategory);
                }
            }
            // Polled until the Home list exists, has an adapter and holds the Pride Collections
            // row, because that data arrives after launch.
            return home[0] != null && home[0].getAdapter() != null && row(home[0], R.id.itemTitle, "Pride Collections") != null;
        });
        RecyclerView collections = row(home[0], R.id.itemTitle, "Pride Collections").findViewById(R.id.recycler_view_list);
        // The first Collections tile opens its page in place of the Home tabs in content_frame,
        // and the next line reads the list from that new fragment.
        collections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        AppDriver.idle();
        RecyclerView classics = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.recyclerViewHomeCategory);
        View[] banner = new View[1];
        AppDriver.waitUntil("the contest banner", () -> {
            // The adapter is checked on every pass, because the page may still be loading its
            // data; if several banners show, the last visible one is kept.
            for (int i = 0; classics.getAdapter() != null && i < classics.getAdapter().getItemCount(); i++) {
                classics.scrollToPosition(i);
                AppDriver.idle();
                RecyclerView.ViewHolder holder = classics.findViewHolderForAdapterPosition(i);
                View image = holder == null ? null : holder.itemView.findViewById(R.id.bannerImage);
                if (image != null && image.getVisibility() == View.VISIBLE) {
                    banner[0] = image;
                }
            }
            return banner[0] != null;
        });
        banner[0].performClick();
        // Passes only if the banner's tap starts the contest list.
        AppDriver.follow(main, ContestActivity.class);
    }
}
