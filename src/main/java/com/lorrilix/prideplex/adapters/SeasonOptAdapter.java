/*
 * Lists the seasons of one show as picker rows, each labelled "Season " plus its number; count,
 * item and row text all read the one list given to the constructor.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.SeasonEpisode.Season;

import java.util.List;

/**
 * The seasons of a show in the season picker dialog, one "Season N" row each.
 */
public class SeasonOptAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Season> seasons;

    public SeasonOptAdapter(Context context, List<Season> seasons) {
        this.inflater = LayoutInflater.from(context);
        this.seasons = seasons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the picker shows no rows and asks for no items.
        return seasons == null ? 0 : seasons.size();
    }

    @Override
    public Season getItem(int position) {
        return seasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated without being attached, since the list
        // attaches it.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_season_opt, parent, false);
        TextView name = view.findViewById(R.id.tv_season_name);
        // For example, season number 3 reads "Season 3".
        name.setText("Season " + seasons.get(position).getSeasonNumber());
        return view;
    }
}
