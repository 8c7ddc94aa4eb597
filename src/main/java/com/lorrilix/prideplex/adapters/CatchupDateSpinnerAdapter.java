/*
 * Feeds catch-up dates to a spinner; both the closed view and each drop-down row come from
 * getCustomView, which shows the date of the DateModel at that position.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.DateModel;

import java.util.List;

public class CatchupDateSpinnerAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private List data;
    /**
     * Holds the last model read by getCustomView; it is replaced on every call.
     */
    DateModel tempValues = null;
    LayoutInflater inflater;

    public CatchupDateSpinnerAdapter(Activity mactivity, int textViewResourceId, List objects, Resources resLocal) {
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

    /**
     * convertView is not reused, so each call inflates a new row from catchup_spinner_rows.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // Inflating the layout for the custom Spinner
        View layout = inflater.inflate(R.layout.catchup_spinner_rows, parent, false);
        TextView tv = layout.findViewById(R.id.tv_category_item);

        tempValues = null;
        // The superclass is typed for String but items are read here as DateModel, so the list
        // must hold DateModel objects or this cast throws ClassCastException.
        tempValues = (DateModel) data.get(position);
        tv.setText(tempValues.getDate());
        return layout;
    }
}
