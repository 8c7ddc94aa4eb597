/*
 * Adapts a header list and a map of channel lists to the SectionAdapter hooks, so the base class
 * can place headers and logo items from one flat item index. getItem, getTypeFor and
 * getCountInSection walk SECTION_HEADER in order and look each header up in the map, while
 * getDataCount and getSectionsCount read the map itself, so every header needs a map entry and the
 * two should match one to one. bindView loads a channel's logo through the application's shared
 * image loader and tags the logo with its ChannelModel for onClick.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.application.NexgTvApplication;
import com.lorrilix.prideplex.models.ChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows channel logos in sections built from a HashMap of channel lists. A flat item index runs
 * through each section's items in turn, following the section header order.
 */
public class BrowseChannelAdapter extends SectionAdapter implements View.OnClickListener{

    private Activity activity;
     String url;
    public BrowseChannelAdapter(List<String> sECTION_HEADER, HashMap<String, ArrayList<ChannelModel>> sECTION_ITEMS, Activity activity, LayoutInflater inflater, int SECTION_HEADER_RESOURCE_ID, int SECTION_ITEM_RESOURCE_ID, int SECTION_HEADER_TEXT_VIEW_ID, int SECION_ITEM_TEXT_VIEW_ID, String url) {
        super(sECTION_HEADER, sECTION_ITEMS, inflater, SECTION_HEADER_RESOURCE_ID, SECTION_ITEM_RESOURCE_ID, SECTION_HEADER_TEXT_VIEW_ID, SECION_ITEM_TEXT_VIEW_ID);
        this.activity = activity;
        this.SECTION_HEADER = sECTION_HEADER;
        this.SECTION_ITEMS = sECTION_ITEMS;
        this.url = url;
    }

    @Override
    public Object getItem(int index) {
        try {
            // Walks the sections in the header list order. With sizes 3 and 4, flat index 5
            // skips the first 3 items and lands on item 2 of the second section.
            for (String header : SECTION_HEADER) {
                ArrayList<ChannelModel> al_tmp = SECTION_ITEMS.get(header);
                if (index < al_tmp.size()) return al_tmp.get(index);
                // move the flat position past this section
                index -= al_tmp.size();
            }
        } catch (IndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }
        // Reached when the flat index is at or past the total of all listed sections; bindView
        // then draws nothing for that position.
        return null;
    }

    @Override
    protected int getDataCount() {
        int sum = 0;
        // Counts items in every map entry, including any key that is not in the header list.
        for (Map.Entry<String, ArrayList<ChannelModel>> entry : SECTION_ITEMS.entrySet()) {
            sum += entry.getValue().size();
        }
        return sum;
    }

    @Override
    protected int getSectionsCount() {
        return SECTION_ITEMS.size();
    }

    @Override
    protected int getCountInSection(int sectionIndex) {
        return SECTION_ITEMS.get(SECTION_HEADER.get(sectionIndex)).size();
    }

    @Override
    protected int getTypeFor(int index) {
        // Returns the section holding a flat index. With sizes 3 and 4, index 2 gives 0, index 3
        // gives 1, and index 7 falls past the last running total and gives -1.
        int typeIndex = -1;
        int max = 0;
        for (String header : SECTION_HEADER) {
            ArrayList<ChannelModel> al_tmp = SECTION_ITEMS.get(header);
            typeIndex++;
            max += al_tmp.size();
            if (index < max)
                return typeIndex;
        }

        return -1;
    }

    @Override
    protected String getHeaderForSection(int sectionIndex) {
        return SECTION_HEADER.get(sectionIndex);
    }

    @Override
    protected void bindView(View view, int position) {
        try {
            ChannelModel  item = (ChannelModel) getItem(position);
            if (item != null) {
                NetworkImageView iv_channel_logo = view.findViewById(R.id.iv_channel_logo);
                iv_channel_logo.setImageUrl(item.channel_image, NexgTvApplication.getInstance().getImageLoader());
                // The tag lets onClick get the channel back from the clicked row's logo.
                iv_channel_logo.setTag(item);
                view.setOnClickListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Reads back the ChannelModel that bindView stored on the logo of the clicked row.
        NetworkImageView iv_channel_logo = v.findViewById(R.id.iv_channel_logo);
        ChannelModel channelModel = ( ChannelModel) iv_channel_logo.getTag();
    }
}
