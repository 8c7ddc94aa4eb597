/*
 * Drives MainActivity's Search tab through Robolectric against the server that ServerRule runs:
 * typing, paging on scroll, opening a movie or a track, the search history, voice input, and
 * blank, short or unmatched queries. openSearch signs in, launches and waits for
 * MainActivity.filterType, then reopenSearch taps Home and Search and returns the SearchFragment's
 * view. type and labels read the result grid, and tests check both what the screen shows and the
 * request lines the server recorded.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Search tab, as MainActivity shows it, searching the stand-in server's Typesense collection. */
@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    /**
     * Starts the server before each test and stops it after, and signs the user in through
     * signedIn.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * The MainActivity launched by openSearch; reopenSearch taps its tabs.
     */
    private MainActivity main;

    /** From the launcher to the Search tab, once the home tab has brought the search settings. */
    private View openSearch() {
        // The session is stored before launch so the app starts signed in.
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        // filterType is a static field of MainActivity, read here until it is set.
        AppDriver.waitUntil("the search settings", () -> MainActivity.filterType != null);
        return reopenSearch();
    }

    private View reopenSearch() {
        // Tapping Home first makes the Search tap a switch even when Search is already shown, so
        // each call returns the view now on screen.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_search).performClick();
        AppDriver.idle();
        // Fails unless the content frame holds a SearchFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    private static RecyclerView results(View search) {
        return search.findViewById(R.id.rv_list_search);
    }

    /** Types text as a user does and waits for the result grid to show count tiles. */
    private static void type(View search, String text, int count) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // Waits on the adapter's item count, which counts every page loaded, not just the tiles on
        // screen.
        RecyclerView grid = results(search);
        AppDriver.waitUntil(count + " results for " + text, () -> grid.getVisibility() == View.VISIBLE
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
    }

    /** The type labels of the tiles on screen, in order. */
    private static List<String> labels(RecyclerView grid) {
        // Reads only laid-out children, so the labels are those on screen, in screen order.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(((TextView) grid.getChildAt(i).findViewById(R.id.type)).getText().toString());
        }
        return out;
    }

    @Test
    public void typingSearchesTheCatalogueByNameAMovieOpensItsDetailAndTheNextPageLoadsOnScroll() {
        View search = openSearch();
        // every word must begin a word of the asset's name, code, type, keywords, synopsis or genres
        type(search, "Rainbow Ni", 1);
        // A further pause before reading the tile labels.
        AppDriver.pass(500);
        assertEquals(List.of("MOVIES"), labels(results(search)));
        // The query goes to the assets collection's search with its first word, 20 per page, page
        // 1.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /collections/assets/documents/search?")
                && r.contains("q=Rainbow") && r.contains("per_page=20") && r.contains("page=1")));
        // Tapping the movie tile starts MoviesAssetDetailActivity with the asset's code as its
        // CODE extra.
        results(search).getChildAt(0).findViewById(R.id.itemImage).performClick();
        assertEquals("MOV001", AppDriver.started(main, MoviesAssetDetailActivity.class).getStringExtra("CODE"));

        // every movie's type matches "movie": 40 of them, 20 a page
        type(search, "movie", 20);
        RecyclerView grid = results(search);
        // Scrolling to the last tile of the first page, index 19, loads page 2: 20 plus 20 gives
        // the 40 waited for.
        grid.smoothScrollToPosition(19);
        AppDriver.waitUntil("page 2", () -> grid.getAdapter().getItemCount() == 40);
    }

    @Test
    public void anAudioResultPlaysInTheMiniBar() {
        View search = openSearch();
        type(search, "anthem of", 1);
        AppDriver.pass(500);
        RecyclerView grid = results(search);
        // The track shows the Tracks label.
        assertEquals(List.of("Tracks"), labels(grid));
        grid.getChildAt(0).findViewById(R.id.itemImage).performClick();
        // Waits for the shared audio player to exist and know the track's length.
        AppDriver.waitUntil("the track to play", () -> MainActivity.audioPlayer != null && MainActivity.audioPlayer.getPlayerDuration() > 0);
        // The stream address was fetched from url_v4 for the track's charge code AUD001.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /api/url_v4?") && r.contains("charge_code=AUD001")));
        // The mini bar shows the track's title, and the player is playing.
        assertEquals("Anthem of Us", ((TextView) main.findViewById(R.id.tvAudioTitle)).getText().toString());
        assertTrue(MainActivity.audioPlayer.isAudioPlaying());
    }

    /** Presses the keyboard's search key. */
    private static void pressSearch(View search) {
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchesAreKeptInTheHistoryLatestFirstAndARowSearchesAgainOrIsRemoved() {
        View search = openSearch();
        // With no history yet, the empty state shows the app's second empty search text.
        assertEquals(List.of(main.getString(R.string.empty_search_text_2)), AppDriver.texts(search.findViewById(R.id.empty_state)));
        type(search, "rainbow nights", 1);
        // The search key keeps the typed query in the history.
        pressSearch(search);
        type(search, "Anthem of", 1);
        pressSearch(search);

        search = reopenSearch();
        ListView history = search.findViewById(R.id.listSearch);
        AppDriver.idle();
        // Latest first, and kept in lower case: Anthem of is listed as anthem of.
        assertEquals(List.of("anthem of", "rainbow nights"), AppDriver.texts(history));
        // Clicks row 1, the older query, which runs that search again.
        history.performItemClick(history.getChildAt(1), 1, 1);
        RecyclerView grid = results(search);
        AppDriver.waitUntil("the row's results", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == 1);

        search = reopenSearch();
        ListView rows = search.findViewById(R.id.listSearch);
        AppDriver.idle();
        // Each close icon removes its row; the rows are reloaded after idle.
        rows.getChildAt(0).findViewById(R.id.iv_search_close).performClick();
        AppDriver.idle();
        assertEquals(List.of("rainbow nights"), AppDriver.texts(rows));
        rows.getChildAt(0).findViewById(R.id.iv_search_close).performClick();
        AppDriver.idle();
        // Removing the last row hides the list and brings back the empty state.
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(List.of(main.getString(R.string.empty_search_text_2)), AppDriver.texts(search.findViewById(R.id.empty_state)));
    }

    @Test
    public void aVoiceResultIsSearchedAndKept() {
        View search = openSearch();
        search.findViewById(R.id.mic).performClick();
        // The mic asks for speech recognition through startActivityForResult.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>(List.of("Pride Street", "bride street"));
        // Robolectric hands back two recognised phrases as the result.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        RecyclerView grid = results(search);
        AppDriver.waitUntil("the results for pride street", () -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null
                && grid.getAdapter().getItemCount() == 1);
        AppDriver.pass(500);
        assertEquals(List.of("Shows"), labels(grid));
        // The first phrase is used, in lower case, in the field and in the history.
        assertEquals("pride street", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        assertEquals(List.of("pride street"), AppDriver.texts(reopenSearch().findViewById(R.id.listSearch)));
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyStateAndAShortOrBlankOneSearchesNothing() {
        View search = openSearch();
        EditText field = search.findViewById(R.id.et_search);
        field.setText("ab");
        // Time of typing, so the wait below lets 400 ms pass, well beyond the debounce.
        long typed = System.currentTimeMillis();
        AppDriver.waitUntil("the debounce's 100 ms to pass", () -> System.currentTimeMillis() > typed + 400);
        field.setText("  ");
        // A blank query on the search key only shows the toast.
        pressSearch(search);
        assertEquals("Please enter any keyword", ShadowToast.getTextOfLatestToast());
        // No search request at all, neither for the two-letter query nor for the blank one.
        assertFalse(serverRule.server.requests.stream().anyMatch(r -> r.contains("/documents/search")));

        // A query matching nothing shows the empty state naming the query and hides the grid.
        field.setText("zzzz");
        AppDriver.waitUntil("the empty state", () -> search.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE
                && AppDriver.texts(search.findViewById(R.id.empty_state)).contains("Nothing found for zzzz"));
        assertEquals(View.GONE, results(search).getVisibility());
    }
}
