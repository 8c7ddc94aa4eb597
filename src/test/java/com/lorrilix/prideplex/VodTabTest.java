/*
 * Covers the VOD tab's category list: the first page of ten rails, a second page loaded on scroll,
 * and a tile opening AssetDetailActivity. It reuses LiveTvTabTest's helpers for opening a tab,
 * finding the category list and reading rail and tile views. Each rail reads as "category:
 * titles". The dropped-session case is the same as the live-TV tab's, run with tab_vod.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The VOD tab of MainActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VodTabTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void categoriesShowTheNextPageComesOnScrollAndATileOpensItsDetail() {
        MainActivity main = LiveTvTabTest.openTab(serverRule, R.id.tab_vod);
        RecyclerView list = LiveTvTabTest.categoryList(main);
        // The adapter is null until the first answer arrives, so it is checked before its count.
        AppDriver.waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        List<String> rails = LiveTvTabTest.rails(list);
        assertEquals("Drama: Rainbow Nights, Harbour Lights, The Long Parade", rails.get(0));
        // scrolled to its end, the list asks for the next page and shows it below the first
        list.scrollToPosition(9);
        // 12 is the ten rails already shown plus the two rails of page 2.
        AppDriver.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        // The server logs each request as its method and path with query, so the test can tell
        // which page was asked for.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /api/vod_url?") && r.contains("page_no=2")));
        // Rail 11, the last one, comes from page 2; split(":")[0] keeps the category name before
        // the titles.
        assertEquals("Comedias", LiveTvTabTest.rails(list).get(11).split(":")[0]);

        // Rail 9, the last of page 1, is a series rail; its first tile is SHW001.
        RecyclerView series = LiveTvTabTest.rail(list, 9).findViewById(R.id.section_items);
        LiveTvTabTest.tile(series, 0).performClick();
        Intent detail = AppDriver.started(main, AssetDetailActivity.class);
        // The detail screen gets the asset by its CODE and TYPE extras.
        assertEquals("SHW001", detail.getStringExtra("CODE"));
        assertEquals("tvshow", detail.getStringExtra("TYPE"));
    }

    @Test
    public void aSessionTheServerDroppedEndsOnSignIn() {
        LiveTvTabTest.aDroppedSessionEndsOnSignIn(serverRule, R.id.tab_vod);
    }
}
