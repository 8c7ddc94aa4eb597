/*
 * Shows one card per section header, each holding the header text and a two-column grid of that
 * section's channels built by ChannelListInnerGridAdapter. The header for a position comes from
 * SECTION_HEADER, but the channel list comes from the map's values() order, so the two match only
 * when the map iterates in header order, as a LinkedHashMap filled in that order does. The
 * SectionIndexer methods expose the headers for fast scrolling.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.ChannelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> implements SectionIndexer {
    private List<String> SECTION_HEADER;
    private Activity activity;
    private Map<String, ArrayList<ChannelModel>> map;

    public ChannelListAdapter(Activity activity, List<String> sectionHeader, Map<String, ArrayList<ChannelModel>> map) {
        this.SECTION_HEADER = sectionHeader;
        this.activity = activity;
        this.map = map;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.extra_nested_recycler_view, parent, false);
        ViewHolder myViewHolder = new ViewHolder(v);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Copies all map values into a new array on each bind and picks the one at this position,
        // so the map needs at least as many entries as there are headers.
        ArrayList<ChannelModel> lists = (ArrayList<ChannelModel>) map.values().toArray()[position];
        holder.header.setText(SECTION_HEADER.get(position));
        holder.header.setBackgroundColor(Color.WHITE);

        holder.recyclerView.setHasFixedSize(true);
        int myRecyclerViewColumns = 2;
        // This GridLayoutManager replaces the reversed vertical LinearLayoutManager set in the
        // ViewHolder constructor, and a new inner adapter is built on every bind.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(activity, myRecyclerViewColumns));

        ChannelListInnerGridAdapter channelListInnerGridAdapter = new ChannelListInnerGridAdapter(lists, activity);
        holder.recyclerView.setAdapter(channelListInnerGridAdapter);
        holder.linearLayout.requestLayout();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private RecyclerView recyclerView;
        private TextView header;

        public ViewHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.exclusive_cardview);

            recyclerView = itemView.findViewById(R.id.extra_inner_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, true));

            header = itemView.findViewById(R.id.tv_header);
        }
    }

    @Override
    public int getItemCount() {
        return SECTION_HEADER.size();
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTION_HEADER.size()];
        for (int i = 0; i < SECTION_HEADER.size(); i++) {
            sections[i] = SECTION_HEADER.get(i);

        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Every section maps to position 0.
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Clamps past-the-end positions to the last section: with 5 headers, position 7 gives 4.
        if (position >= SECTION_HEADER.size())
            return SECTION_HEADER.size() - 1;
        return position;
    }
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: 25 dp at 320 dpi gives 50 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    private int getRowHeight(RecyclerView.Adapter mAdapter){
        int col = 2;
        // Converts the rowHeight dimension to whole dp, multiplies by the row count for two
        // columns (5 items give 5/2 + 5%2 = 3 rows), then converts back to pixels.
        int rowHeight = (int) convertDpToPixel((int) (activity.getResources().getDimension(R.dimen.rowHeight)/ activity.getResources().getDisplayMetrics().density) * (mAdapter.getItemCount() / col + mAdapter.getItemCount() % col), activity);
        // Adds 25 dp, converted to pixels, on top of the grid rows.
        int tvHeight = (int) convertDpToPixel(25, activity);
        rowHeight = rowHeight + tvHeight;
        return rowHeight;
    }
}
