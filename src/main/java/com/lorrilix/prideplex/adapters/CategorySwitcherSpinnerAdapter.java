/*
 * Feeds category names to a spinner; the closed view and every drop-down row come from
 * getCustomView, which inflates a fresh spinner_rows layout and shows the category_name of the
 * CategoriesContentModel at that position.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.CategoriesContentModel;

import java.util.List;

public class CategorySwitcherSpinnerAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private List data;
    /**
     * Last model read by getCustomView, overwritten on each call.
     */
    CategoriesContentModel tempValues = null;
    LayoutInflater inflater;

    public CategorySwitcherSpinnerAdapter(Activity mactivity, int textViewResourceId, List objects, Resources resLocal) {
        super(mactivity, textViewResourceId, objects);
        activity = mactivity;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        View layout = inflater.inflate(R.layout.spinner_rows, parent, false);

        tempValues = null;
        // The list must hold CategoriesContentModel objects, even though the superclass is typed
        // for String, or this cast throws ClassCastException.
        tempValues = (CategoriesContentModel) data.get(position);

        TextView tv = layout.findViewById(R.id.tv_category_item);
        // Left gravity is set in code on every row, so it applies whatever the layout declares.
        tv.setGravity(Gravity.LEFT);
        tv.setText(tempValues.category_name);

        return layout;
    }
}
