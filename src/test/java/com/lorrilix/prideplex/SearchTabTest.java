package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.fragments.SearchFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The Search tab, as MainActivity shows it, searching the stand-in server's Typesense collection. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;

    /** From the launcher to the Search tab, once the home tab has brought the search settings. */
    private View openSearch() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        AppDriver.waitUntil("the search settings", () -> MainActivity.filterType != null);
        return reopenSearch();
    }

    private View reopenSearch() {
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_search).performClick();
        AppDriver.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static RecyclerView results(View search) {
        return search.findViewById(R.id.rv_list_search);
    }

    /** Types text as a user does and waits for the result grid to show count tiles. */
    private static void type(View search, String text, int count) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        RecyclerView grid = results(search);
        AppDriver.waitUntil(count + " results for " + text, () -> grid.getVisibility() == View.VISIBLE
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
    }

    /** The type labels of the tiles on screen, in order. */
    private static List<String> labels(RecyclerView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.type)).getText().toString());
        }
        return out;
    }

    @Test
    public void typingSearchesTheCatalogueByNameTheNextPageLoadsOnScrollAndAMovieOpensItsDetail() {
        View search = openSearch();
        type(search, "rainbow", 2);
        AppDriver.pass(500);
        assertEquals(List.of("MOVIES", "LIVE TV"), labels(results(search)));
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /collections/assets/documents/search?")
                && r.contains("q=rainbow") && r.contains("per_page=20") && r.contains("page=1")));

        // every movie's type matches "movie": 40 of them, 20 a page
        type(search, "movie", 20);
        RecyclerView grid = results(search);
        grid.smoothScrollToPosition(19);
        AppDriver.waitUntil("page 2", () -> grid.getAdapter().getItemCount() == 40);

        grid.scrollToPosition(0);
        AppDriver.pass(500);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemImage).performClick();
        assertEquals("MOV001", AppDriver.started(main, MoviesAssetDetailActivity.class).getStringExtra("CODE"));
    }
}
