package com.lorrilix.prideplex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.models.ChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A ListView adapter of sections: each section is one header row followed by its item rows. The
 * list positions count the headers, while the subclass works with flat item indexes (items only,
 * section after section), which bindView receives.
 */
public abstract class SectionAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    protected List<String> SECTION_HEADER;
    protected HashMap<String, ArrayList<ChannelModel>> SECTION_ITEMS;

    private final LayoutInflater inflater;
    private final int headerResourceId;
    private final int itemResourceId;
    private final int headerTextViewId;
    private final int itemTextViewId;

    public SectionAdapter(List<String> sectionHeader, HashMap<String, ArrayList<ChannelModel>> sectionItems, LayoutInflater inflater, int headerResourceId, int itemResourceId, int headerTextViewId, int itemTextViewId) {
        this.SECTION_HEADER = sectionHeader;
        this.SECTION_ITEMS = sectionItems;
        this.inflater = inflater;
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
        this.headerTextViewId = headerTextViewId;
        this.itemTextViewId = itemTextViewId;
    }

    /** the item at a flat item index */
    @Override
    public abstract Object getItem(int index);

    /** the number of items of all sections */
    protected abstract int getDataCount();

    protected abstract int getSectionsCount();

    protected abstract int getCountInSection(int sectionIndex);

    /** the section of a flat item index */
    protected abstract int getTypeFor(int index);

    protected abstract String getHeaderForSection(int sectionIndex);

    /** binds the item at a flat item index to an item row */
    protected abstract void bindView(View view, int position);

    @Override
    public int getCount() {
        // Every section adds one header row. Sections of 2 and 3 items give 2 + 5 = 7 rows, so
        // getDataCount must equal the sum of getCountInSection.
        return getSectionsCount() + getDataCount();
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, and these count header rows too.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // With two view types, ListView hands getView a header row only for a header and an item
        // row only for an item. The ids looked up below rely on that.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getSectionOfHeader(position) >= 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be tapped.
        return getItemViewType(position) == VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionOfHeader(position);
        if (section >= 0) {
            if (convertView == null) {
                convertView = inflater.inflate(headerResourceId, parent, false);
            }
            TextView header = convertView.findViewById(headerTextViewId);
            // A header layout without that id is left unlabelled rather than failing.
            if (header != null) {
                header.setText(getHeaderForSection(section));
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
            int index = getItemIndex(position);
            TextView name = convertView.findViewById(itemTextViewId);
            Object item = getItem(index);
            // The channel name is set only for ChannelModel items. bindView runs either way and
            // may fill more of the row.
            if (name != null && item instanceof ChannelModel) {
                name.setText(((ChannelModel) item).channel_name);
            }
            bindView(convertView, index);
        }
        return convertView;
    }

    /**
     * The section whose header sits at this list position, or -1 when the position is an item row.
     */
    private int getSectionOfHeader(int position) {
        // In each section, position 0 is its header and 1..count are its items. After that the
        // header and items are skipped. With sections of 2 and 3, position 3 becomes 3 - 3 = 0 in
        // section 1, which is that section's header.
        for (int section = 0; section < getSectionsCount(); section++) {
            if (position == 0) {
                return section;
            }
            int count = getCountInSection(section);
            if (position <= count) {
                return -1;
            }
            position -= count + 1;
        }
        // A position past the last section is treated as an item row.
        return -1;
    }

    /**
     * The flat item index of the item row at this list position.
     */
    private int getItemIndex(int position) {
        int itemsBefore = 0;
        for (int section = 0; section < getSectionsCount(); section++) {
            int count = getCountInSection(section);
            if (position <= count) {
                // The - 1 drops the header row. With sections of 2 and 3, position 5 becomes 5 - 3
                // = 2 in section 1, so the flat index is 2 + 2 - 1 = 3.
                return itemsBefore + position - 1;
            }
            position -= count + 1;
            itemsBefore += count;
        }
        return itemsBefore;
    }
}
