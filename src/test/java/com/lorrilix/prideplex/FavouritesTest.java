/*
 * Robolectric tests that reach the favourites screens through MainActivity's More tab and drive
 * them with clicks and touch events. They check both the lists shown and the favourites the server
 * keeps for the signed-in session. The favourites field holds the FavouriteActivity that
 * openFavourites returned, and list, saved and openCategory all read it, so each test sets it
 * before calling them. The categories field keeps the adapter last seen, so each return to the
 * categories waits for a reloaded list before tapping a row. The saved set is fetched once per
 * test, and the waits read it again as the app's requests reach the server.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.FavouriteActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.PromotionalBannerActivity;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

/** Favourites, from the More tab: categories, a category's favourites, adding, reordering, deleting. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    /**
     * JUnit builds a new test instance for each test method, so every test gets its own rule. Its
     * server holds the sessions and the request log that the tests read.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Set by each test before any helper runs, because list, openCategory and saved look their
     * views and preferences up through it.
     */
    private FavouriteActivity favourites;

    /**
     * Signs in first, so the launch finds a session. It then checks that the launch started
     * PromotionalBannerActivity before anything else is tapped.
     */
    private MainActivity start() {
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        AppDriver.started(main, PromotionalBannerActivity.class);
        return main;
    }

    /** Opens Favourites from the More tab, as a user does. */
    private FavouriteActivity openFavourites(MainActivity main) {
        main.findViewById(R.id.tab_more).performClick();
        AppDriver.idle();
        RecyclerView rows = main.findViewById(R.id.recyclerViewMore);
        // Scrolls each row into view and lets layout run before reading it, since
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. The first
        // row whose text is Favourites is the one tapped.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppDriver.idle();
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if ("Favourites".contentEquals(((TextView) row.findViewById(R.id.textView)).getText())) {
                row.findViewById(R.id.relativeLayout).performClick();
                // Returns the FavouriteActivity that the row's click started.
                return AppDriver.follow(main, FavouriteActivity.class);
            }
        }
        // Reached only when no row of the More list reads Favourites.
        throw new AssertionError("no Favourites row");
    }

    /** The list's rows once it shows count of them. */
    private RecyclerView list(int id, int count) {
        // The view and its adapter may not exist yet, so each poll looks the list up again and
        // checks both for null before comparing the count.
        AppDriver.waitUntil(count + " rows", () -> {
            RecyclerView list = favourites.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        RecyclerView list = favourites.findViewById(id);
        // Lets pending layout run, so view holders exist for the rows the caller reads next.
        AppDriver.idle();
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Throws NullPointerException when the row at position has no view holder, so callers use
        // it only on rows already laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The categories' list as last shown: going back to them reloads it. */
    private RecyclerView.Adapter<?> categories;

    /** Opens the category at position of the categories' list and returns its favourites' list. */
    private RecyclerView openCategory(int position, int count) {
        // The categories' list always has two rows here.
        RecyclerView list = list(R.id.fav_recyclerview, 2);
        // The categories field starts null, so on the first call any adapter passes. Later calls
        // wait for an adapter other than the last one, because going back reloads the list;
        // without this wait the click could land on the old rows.
        AppDriver.waitUntil("the categories", () -> list.getAdapter() != categories);
        categories = list.getAdapter();
        row(list, position).performClick();
        AppDriver.idle();
        return list(R.id.recyclerviewFavourite, count);
    }

    /** Presses on a row until the drag starts, and drags it onto another, as a finger does. */
    private static void drag(RecyclerView list, int from, int to) {
        View row = row(list, from), target = row(list, to);
        // The press starts at the centre of the dragged row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // past the target's middle, as a row is dropped in the place of the one it passes
        float endY = target.getTop() + target.getHeight() / 2f + (target.getTop() - row.getTop()) / 4f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press past the long-press timeout, plus 100 ms, so the drag has begun before
        // the first move.
        AppDriver.pass(ViewConfiguration.getLongPressTimeout() + 100);
        for (int i = 1; i <= 10; i++) {
            // Ten moves 20 ms apart. Move i lies i tenths of the way from y to endY, so the tenth
            // move ends on endY.
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 10, 0));
            AppDriver.pass(20);
        }
        // The release at endY drops the row there.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        AppDriver.idle();
    }

    /** The favourites the server keeps for this session. */
    private Set<String> saved() {
        // Looks up the server's session by the session id that the app stored in its preferences.
        return serverRule.server.session(
                com.lorrilix.prideplex.utils.AppSharedPrefrence.getString(favourites,
                        com.lorrilix.prideplex.utils.AppSharedPrefrence.PREF_KEY.OTP_SESSION_ID)).favourites;
    }

    /** Adds Love Stories, then Classics, to Collections and returns Collections' favourites. */
    private RecyclerView addLoveStoriesAndClassics(Set<String> saved) {
        // Collections, at position 0, starts with no favourites.
        openCategory(0, 0);
        assertEquals("Collections", ((TextView) favourites.findViewById(R.id.headerTitle)).getText().toString());

        // adding: the category's sub-categories, each with its check
        favourites.findViewById(R.id.btnAddGuruJi).performClick();
        AppDriver.idle();
        RecyclerView all = list(R.id.rv_addGuruji, 3);
        // The add screen lists three sub-categories in this order.
        assertEquals(List.of("Classics", "Documentaries", "Love Stories"), AppDriver.texts(all));
        // Love Stories, at position 2, is added first. Each tap waits for its id to reach the
        // server before the next tap, so the chosen list's order is fixed.
        row(all, 2).findViewById(R.id.addCheck).performClick();
        AppDriver.waitUntil("the first favourite", () -> saved.contains("SUBF01"));
        row(all, 0).findViewById(R.id.addCheck).performClick();
        AppDriver.waitUntil("the second favourite", () -> saved.contains("SUB001"));
        // Back returns to Collections' favourites, which now show in the order they were added.
        favourites.onBackPressed();
        AppDriver.idle();
        RecyclerView chosen = list(R.id.recyclerviewFavourite, 2);
        assertEquals(List.of("Love Stories", "Classics"), AppDriver.texts(chosen));
        return chosen;
    }

    @Test
    public void favouritesAreAddedReorderedAndDeletedOnTheServer() {
        favourites = openFavourites(start());
        Set<String> saved = saved();
        // Before any category is opened, exactly these two are shown.
        assertEquals(List.of("Collections", "Music"), AppDriver.texts(list(R.id.fav_recyclerview, 2)));
        RecyclerView chosen = addLoveStoriesAndClassics(saved);

        // in edit mode a drag reorders them, and the server keeps the new order
        favourites.findViewById(R.id.tvEdit).performClick();
        AppDriver.idle();
        // Drags Love Stories from row 0 past Classics in row 1.
        drag(chosen, 0, 1);
        // (the server answers one request at a time, so the reorder is kept before the next reading)
        AppDriver.waitUntil("the reorder", () -> serverRule.server.requests.stream().anyMatch(r -> r.contains("swap_fav_data")));
        // Going back and reopening the category reads the order afresh, so the check below sees
        // what was kept rather than the dragged adapter.
        favourites.onBackPressed();
        AppDriver.idle();
        chosen = openCategory(0, 2);
        assertEquals(List.of("Classics", "Love Stories"), AppDriver.texts(chosen));

        // a deletion removes it on the server
        favourites.findViewById(R.id.tvEdit).performClick();
        AppDriver.idle();
        // After the reorder, row 0 is Classics, whose id is SUB001.
        row(chosen, 0).findViewById(R.id.ivRemove).performClick();
        AppDriver.waitUntil("the deletion", () -> !saved.contains("SUB001"));
        assertEquals(List.of("Love Stories"), AppDriver.texts(list(R.id.recyclerviewFavourite, 1)));
        favourites.onBackPressed();
        AppDriver.idle();
        // Reopening shows that the deletion lasts beyond the edit screen.
        assertEquals(List.of("Love Stories"), AppDriver.texts(openCategory(0, 1)));
        assertFalse(saved.contains("SUB001"));
    }

    @Test
    public void aDeleteAfterADragRemovesTheRowTapped() {
        favourites = openFavourites(start());
        Set<String> saved = saved();
        RecyclerView chosen = addLoveStoriesAndClassics(saved);
        favourites.findViewById(R.id.tvEdit).performClick();
        AppDriver.idle();
        // Unlike the test above, there is no wait for the reorder request; the delete follows the
        // drag at once.
        drag(chosen, 0, 1);
        assertEquals(List.of("Classics", "Love Stories"), AppDriver.texts(chosen));
        // The tap is on row 0, which now shows Classics.
        row(chosen, 0).findViewById(R.id.ivRemove).performClick();
        AppDriver.waitUntil("the deletion", () -> !saved.contains("SUB001"));
        // Love Stories stays, so the row removed is the one tapped and not the row that sat at
        // position 0 before the drag.
        assertTrue(saved.contains("SUBF01"));
    }

    @Test
    public void aCategoryMarkedWithTheHomeHeartIsAmongItsFavourites() {
        MainActivity main = start();
        // Home, then the Pride Collections' Classics page, and its heart
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        View[] collections = new View[1];
        // Polls because the home page and its rails fill in over time. Each pass scans every row
        // for the Pride Collections rail and keeps that rail's inner list in a one-element array,
        // which the lambda can assign.
        AppDriver.waitUntil("the collections", () -> {
            for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                RecyclerView home = "home".equals(page.getArguments().getString("SLUG")) && page.getView() != null
                        ? page.getView().findViewById(R.id.recyclerViewHomeCategory) : null;
                for (int i = 0; home != null && home.getAdapter() != null && i < home.getAdapter().getItemCount(); i++) {
                    home.scrollToPosition(i);
                    AppDriver.idle();
                    RecyclerView.ViewHolder holder = home.findViewHolderForAdapterPosition(i);
                    TextView title = holder == null ? null : holder.itemView.findViewById(R.id.itemTitle);
                    if (title != null && "Pride Collections".contentEquals(title.getText())) {
                        collections[0] = holder.itemView.findViewById(R.id.recycler_view_list);
                    }
                }
            }
            return collections[0] != null;
        });
        ((RecyclerView) collections[0]).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivImage).performClick();
        AppDriver.idle();
        // Taps the heart of the page now shown in content_frame.
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.iv_favourite).performClick();
        // Waits until the server has logged an addfavourite call.
        AppDriver.waitUntil("the favourite", () -> serverRule.server.requests.stream().anyMatch(r -> r.contains("call=addfavourite")));

        favourites = openFavourites(main);
        // The heart from Home adds Classics as the only favourite of the first category.
        assertEquals(List.of("Classics"), AppDriver.texts(openCategory(0, 1)));
    }
}
