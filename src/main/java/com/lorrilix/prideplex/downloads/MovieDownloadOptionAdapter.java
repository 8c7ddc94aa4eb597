package com.lorrilix.prideplex.downloads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.interfaces.OnClickEvents;

import java.util.List;

/**
 * The choices of the download options dialog ("PAUSE Download", "RESUME Download",
 * "CANCEL Download", "DELETE"); a tap hands the chosen label to the listener.
 */
public class MovieDownloadOptionAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> options;
    private final OnClickEvents onClickEvents;

    public MovieDownloadOptionAdapter(Context context, List<String> options, OnClickEvents onClickEvents) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
        this.onClickEvents = onClickEvents;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public String getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_download_option, parent, false);
        }
        TextView option = convertView.findViewById(R.id.tv_option);
        option.setText(options.get(position));
        convertView.setOnClickListener(v -> onClickEvents.onClick(options.get(position)));
        return convertView;
    }
}
