package com.lorrilix.prideplex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list of rows of one layout, one per item: what the recently watched, offline, download option
 * and voucher lists share. A subclass fills a row from its item.
 */
public abstract class ItemRowsAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final int layout;
    /**
     * This is the caller's list itself, not a copy. Changes to it show only after
     * notifyDataSetChanged().
     */
    private final List<T> list;

    protected ItemRowsAdapter(Context context, int layout, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the views of its previous item, so bind() must set every view it
        // uses.
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        bind(convertView, list.get(position));
        return convertView;
    }

    protected abstract void bind(View row, T item);
}
