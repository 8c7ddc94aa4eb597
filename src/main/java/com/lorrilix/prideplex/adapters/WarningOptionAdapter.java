package com.lorrilix.prideplex.adapters;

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
 * The options of a warning dialog, one row each. A tap hands the option's text to the listener.
 */
public class WarningOptionAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> options;
    private final OnClickEvents onClickEvents;

    public WarningOptionAdapter(Context context, List<String> options, OnClickEvents onClickEvents) {
        this.context = context;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.warning_option_row, parent, false);
        }
        TextView option = convertView.findViewById(R.id.tv_option);
        final String value = options.get(position);
        option.setText(value);
        convertView.setOnClickListener(v -> onClickEvents.onClick(value));
        return convertView;
    }
}
