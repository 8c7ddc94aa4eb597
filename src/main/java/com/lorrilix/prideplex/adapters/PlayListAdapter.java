/*
 * Shows the playlists in a PlayListArrayListModel's result list, one row each, reusing recycled
 * views and reading the row's model at its position on every getView.
 */
package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.PlayListArrayListModel;
import com.lorrilix.prideplex.models.PlayListModel;

/**
 * The user's playlists in the "add to playlist" bottom sheet: name and number of assets.
 */
public class PlayListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final PlayListArrayListModel playListArrayListModel;

    public PlayListAdapter(Context context, PlayListArrayListModel playListArrayListModel) {
        this.inflater = LayoutInflater.from(context);
        this.playListArrayListModel = playListArrayListModel;
    }

    @Override
    public int getCount() {
        // getCount and getItem both read the model's result list directly, so edits to that list
        // show once the adapter is notified.
        return playListArrayListModel.getResult().size();
    }

    @Override
    public PlayListModel getItem(int position) {
        return playListArrayListModel.getResult().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; only a fresh row is inflated.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.row_playlist, parent, false);
        PlayListModel playList = getItem(position);
        ((TextView) view.findViewById(R.id.tv_playlist_name)).setText(playList.getName());
        // A null asset list counts as zero, and the label is singular only for exactly one: 0
        // gives "0 videos", 1 gives "1 video", 3 gives "3 videos".
        int count = playList.getAssets() == null ? 0 : playList.getAssets().size();
        ((TextView) view.findViewById(R.id.tv_playlist_count)).setText(count == 1 ? "1 video" : count + " videos");
        return view;
    }
}
