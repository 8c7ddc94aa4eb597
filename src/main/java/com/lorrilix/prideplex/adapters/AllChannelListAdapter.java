/*
 * Builds a vertical list with one row per section key. Each row shows a header, a FREE or PREMIUM
 * label, a logo and a two-column grid of that key's shows. The constructor sorts the key list in
 * place, ignoring case. onBindViewHolder looks up each key in the map and uses the first show for
 * the label, the logo and the view-all target. An AllChannelListInnerGridAdapter fills each grid.
 * A view-all tap passes a ChannelModel copied from the first show to
 * MainActivity.showChannelWeeklySchedule. The SectionIndexer methods map rows to one-letter
 * section labels.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.models.ChannelModel;
import com.lorrilix.prideplex.models.ShowModel;
import com.lorrilix.prideplex.utils.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AllChannelListAdapter extends RecyclerView.Adapter<AllChannelListAdapter.ViewHolder> implements SectionIndexer {
    /**
     * Adapter positions map one-to-one to indexes in this sorted list, and each key is looked up
     * in map when its row is bound.
     */
    private List<String> SECTION_HEADER;
    private Activity activity;
    /**
     * Maps each section key to its shows; the first show supplies the row's label, logo and
     * channel details.
     */
    private HashMap<String, List<ShowModel>> map;

    public AllChannelListAdapter(Activity activity, List<String> mList, HashMap<String, List<ShowModel>> mMap) {
        // The sort changes the caller's list as well. Example: ["b", "A", "c"] becomes ["A", "b",
        // "c"], because case is ignored.
        Collections.sort(mList, new Comparator<String>() {
            @Override
            public int compare(final String object1, final String object2) {
                return object1.compareToIgnoreCase(object2);
            }
        });
        this.SECTION_HEADER = mList;
        this.activity = activity;
        this.map = mMap;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.extra_nested_recycler_view, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        try {
            // The cast expects the map values to be ArrayLists. For a missing key the list is null
            // and the next get(0) throws, as an empty list would. The catch below then leaves the
            // header set, while the rest of the row keeps whatever a recycled holder last showed.
            ArrayList<ShowModel> list = (ArrayList<ShowModel>) map.get(SECTION_HEADER.get(i));
            viewHolder.header.setText(SECTION_HEADER.get(i));

            // The first show decides the label: "free" in any letter case shows FREE in the live
            // TV colour, and any other value shows PREMIUM in red.
            if (list.get(0).content_availability.equalsIgnoreCase("free")) {
                viewHolder.type.setTextColor(activity.getResources().getColor(R.color.tab_live_tv));
                viewHolder.type.setText("FREE");
            } else {
                viewHolder.type.setTextColor(activity.getResources().getColor(R.color.red));
                viewHolder.type.setText("PREMIUM");
            }

            viewHolder.channelLogoIv.setVisibility(View.VISIBLE);
            // The logo is requested at 45 by 60 dp converted to pixels, so the image URL matches
            // the view size; fit() then scales it to the view's bounds.
            String imageurl = AppUtils.makeCloudinaryImageUrl(AppUtils.dpToPx(activity,
                    45), AppUtils.dpToPx(activity, 60), list.get(0).image_public_id);
            Picasso.get().load(imageurl).fit().into(viewHolder.channelLogoIv);

            // Replaces the reversed vertical LinearLayoutManager set in the ViewHolder constructor
            // with a two-column grid on every bind.
            viewHolder.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
            // A new inner adapter is made on each bind, because a recycled holder may now show a
            // different key's list.
            AllChannelListInnerGridAdapter listAdapter = new AllChannelListInnerGridAdapter(list, activity);
            viewHolder.recyclerView.setAdapter(listAdapter);

            // Asks the card to measure again after its grid contents change.
            viewHolder.linearLayout.requestLayout();
            viewHolder.viewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this bind's list and copies the first show's
                    // identifying fields into a new ChannelModel for the weekly schedule screen.
                    if (activity instanceof AppCompatActivity) {
                        MainActivity nexGTvMainActivity = (MainActivity) activity;
                        ChannelModel channelModel = new ChannelModel();
                        channelModel.code = list.get(0).code;
                        channelModel.channel_code = list.get(0).channel_code;
                        channelModel.channel_name = list.get(0).channel_name;
                        channelModel.epg_id = list.get(0).epg_id;
                        channelModel.livetv_content_availability = list.get(0).content_availability;
                        channelModel.livetv_type = list.get(0).content_type;
                        nexGTvMainActivity.showChannelWeeklySchedule(channelModel);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return SECTION_HEADER.size();
    }

    @Override
    public Object[] getSections() {
        // Each label is the first character of the trimmed key, so " Zee" gives "Z". Labels can
        // repeat, one per row, and a blank key throws StringIndexOutOfBoundsException.
        String[] sections = new String[SECTION_HEADER.size()];
        for (int i = 0; i < SECTION_HEADER.size(); i++) {
            sections[i] = SECTION_HEADER.get(i).trim().substring(0, 1);
        }
        return sections;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section index equals the position, clamped to the last row: with 5 rows, position 7
        // gives 4. With no rows the result is -1.
        if (position >= SECTION_HEADER.size()) {
            position = SECTION_HEADER.size() - 1;
        }
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerView recyclerView;
        private TextView header, type;
        private ImageView channelLogoIv, viewAll;
        private LinearLayout linearLayout;

        public ViewHolder(View view) {
            super(view);

            linearLayout = view.findViewById(R.id.exclusive_cardview);
            recyclerView = view.findViewById(R.id.extra_inner_recycler_view);
            // onBindViewHolder replaces this manager with a grid whenever the row is bound.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, true));
            header = view.findViewById(R.id.tv_header);
            channelLogoIv = view.findViewById(R.id.iv_channel_logo);
            viewAll = view.findViewById(R.id.tv_view_all);
            type = view.findViewById(R.id.tv_type);

            channelLogoIv.setVisibility(View.VISIBLE);
            viewAll.setVisibility(View.VISIBLE);

            linearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Multiplies dp by densityDpi / 160: 10 dp at 320 dpi gives 20 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Converts each dimension from pixels back to whole dp by dividing by density, then back to
     * pixels. Rows round up for a two-column grid: 5 items give 2 + 1 = 3 rows. The total is rows
     * times the logo height, plus the header, four dividers and the mid title.
     */
    private int getRowHeight(RecyclerView.Adapter adapter) {

        int header = (int) (activity.getResources().getDimension(R.dimen.ts_actionbar_title) /
                activity.getResources().getDisplayMetrics().density);
        int divider = (int) (activity.getResources().getDimension(R.dimen.m_channel) /
                activity.getResources().getDisplayMetrics().density);
        int midTitle = (int) (activity.getResources().getDimension(R.dimen.h_channel_logo) /
                activity.getResources().getDisplayMetrics().density);
        int rows = (adapter.getItemCount() / 2) + (adapter.getItemCount() % 2);
        int h_channel = (int) (activity.getResources().getDimension(R.dimen.h_channel_logo) /
                activity.getResources().getDisplayMetrics().density);
        return (int) (rows * convertDpToPixel(h_channel, activity)) + (int) (convertDpToPixel(header, activity))
                + (int) (convertDpToPixel(divider, activity)) * 4 + (int) (convertDpToPixel(midTitle, activity));
    }
}
