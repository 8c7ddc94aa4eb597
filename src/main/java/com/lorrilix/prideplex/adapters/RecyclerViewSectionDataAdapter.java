package com.lorrilix.prideplex.adapters;

import android.content.Context;

import com.lorrilix.prideplex.home_tab.GenericInterface;
import com.lorrilix.prideplex.home_tab.RecyclerViewSectionDataAdapterTabs;

import java.util.List;

/**
 * The adapter of a home list's sections (banner header, section rows, paging footer), under the
 * name the "see all" adapters give their parent adapter.
 */
public class RecyclerViewSectionDataAdapter extends RecyclerViewSectionDataAdapterTabs {

    /**
     * Adds nothing of its own; isBroadcast is passed through unchanged.
     */
    public RecyclerViewSectionDataAdapter(Context context, List<GenericInterface> homeCategorySectionList, boolean isBroadcast) {
        super(context, homeCategorySectionList, isBroadcast);
    }
}
