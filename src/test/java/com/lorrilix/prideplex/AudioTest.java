package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.fragments.HomeFragmentNew;
import com.lorrilix.prideplex.home_tab.HomeContainerFragmentTabs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tracks and albums from the Home tab: the mini bar, the full player, album info, the notification. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private MainActivity main;

    private void start() {
        serverRule.signedIn("member@example.com");
        main = AppDriver.launchMain();
        AppDriver.waitUntil("the Music rail", () -> rail("Music") != null);
    }

    /** The row of the home list titled title, scrolled into view; null while it isn't there. */
    private View rail(String title) {
        HomeContainerFragmentTabs tabs = (HomeContainerFragmentTabs) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        RecyclerView list = null;
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof HomeFragmentNew && "home".equals(page.getArguments().getString("SLUG")) && page.getView() != null) {
                list = page.getView().findViewById(R.id.recyclerViewHomeCategory);
            }
        }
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

    /** Taps the tile at position of the Home rail titled title. */
    private void tapTile(String title, int position) {
        RecyclerView tiles = rail(title).findViewById(R.id.recycler_view_list);
        tiles.scrollToPosition(position);
        AppDriver.idle();
        tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage).performClick();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTrackTilePlaysTheTrackInTheMiniBar() {
        start();
        tapTile("Music", 2);
        AppDriver.waitUntil("the track to play", () -> MainActivity.audioPlayer != null && MainActivity.audioPlayer.getPlayerDuration() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.playerControlView).getVisibility());
        assertEquals("Anthem of Us", text(main, R.id.tvAudioTitle));
        assertTrue(MainActivity.audioPlayer.isAudioPlaying());
    }
}
