/*
 * Shows each string of the given list as one row of the podcast season picker, with the text set
 * exactly as given and no prefix added; count, item and row all read that one list.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;

import java.util.List;

/**
 * The rows of the podcast season picker: one "Season N" label per season.
 */
public class SeasonOptPodcastAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<String> seasonNames;

    public SeasonOptPodcastAdapter(Context context, List<String> seasonNames) {
        this.inflater = LayoutInflater.from(context);
        this.seasonNames = seasonNames;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are asked for.
        return seasonNames == null ? 0 : seasonNames.size();
    }

    @Override
    public String getItem(int position) {
        return seasonNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated unattached, as the list attaches it.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.season_opt_podcast_row, parent, false);
        ((TextView) view.findViewById(R.id.tvSeasonName)).setText(seasonNames.get(position));
        return view;
    }
}
