/*
 * Shows languages as checkbox rows and keeps each LanguageModel's selected flag in step with the
 * FilterActivity that hosts the list. The constructor reads the comma-separated ids saved for the
 * activity's module, copies them into the activity's languageModels list and marks the matching
 * models selected; with nothing saved it clears every flag. A tap on either the checkbox or its
 * row flips the model's flag and reports its id to setLaunguageId. The host must be a
 * FilterActivity, since each cast assumes it.
 */
package com.lorrilix.prideplex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.activities.FilterActivity;
import com.lorrilix.prideplex.models.LanguageModel;
import com.lorrilix.prideplex.utils.AppSharedPrefrence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    /**
     * The caller's list; flags are set on it in place, so getStudentist returns the same objects
     * with their current selection.
     */
    private List<LanguageModel> languageModelList;
    private Activity activity;
    /**
     * Saved ids parsed in the constructor, used only to mark matching models.
     */
    List<String> language_list = new ArrayList<>();
    String language_ids;


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public CheckBox chkSelected;
        public RelativeLayout rowLayout;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            tvName = itemLayoutView.findViewById(R.id.tvName);
            chkSelected = itemLayoutView.findViewById(R.id.chkSelected);
            rowLayout = itemLayoutView.findViewById(R.id.rl_check_box);
        }
    }

    public LanguageAdapter(List<LanguageModel> students, Activity activity) {
        this.languageModelList = students;
        this.activity = activity;

        // The key is the activity's module value followed by "language", so each module keeps its
        // own selection; the activity's list is cleared first so it ends up holding only the saved
        // ids.
        language_ids = AppSharedPrefrence.getString(activity, ((FilterActivity) activity).module + "language");
        ((FilterActivity) activity).languageModels.clear();
        if (language_ids != null && language_ids.length() > 0) {
            // A saved value "2,5" splits into "2" and "5", and each id is added both here and to
            // the activity's list.
            List<String> language_Ids = Arrays.asList(language_ids.split(","));
            for (String lang_ids : language_Ids) {
                language_list.add(lang_ids);
                ((FilterActivity) activity).languageModels.add(lang_ids);
            }
        } else {
            // With nothing saved, every flag is cleared so no row starts checked.
            for (int i = 0; i < languageModelList.size(); i++) {
                languageModelList.get(i).setSelected(false);
            }
        }
        if (language_list.size() > 0) {
            for (int i = 0; i < language_list.size(); i++) {
                // Compares every saved id with every model, so the cost is saved ids times models;
                // an id matching no model is ignored.
                for (int j = 0; j < languageModelList.size(); j++) {
                    // Only a model whose language_id equals a saved id is selected.
                    if (languageModelList.get(j).language_id.equals(language_list.get(i))) {
                        languageModelList.get(j).setSelected(true);
                    }
                }
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_with_checkbox, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {

            final LanguageModel studentDataModel = languageModelList.get(position);

            holder.tvName.setText(languageModelList.get(position).language_name);
            // The checked state comes from the model because holders are reused, and a reused
            // checkbox would otherwise keep the previous row's state.
            holder.chkSelected.setChecked(languageModelList.get(position).isSelected());
            // The tag carries the bound position so both click listeners read the row they belong
            // to, not a captured stale value.
            holder.chkSelected.setTag(position);

            holder.chkSelected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int getPosition = (Integer) v.getTag();  // Here we get the position that we have set for the checkbox using setTag.

                    // The checkbox has already toggled itself on click; setChecked re-syncs it to
                    // the model's new flag, and the activity is told the id on both select and
                    // deselect.
                    if (languageModelList.get(getPosition).isSelected()) {
                        holder.chkSelected.setChecked(false);
                        languageModelList.get(getPosition).setSelected(false);
                    } else {
                        holder.chkSelected.setChecked(true);
                        languageModelList.get(getPosition).setSelected(true);
                    }
                    ((FilterActivity) activity).setLaunguageId(languageModelList.get(getPosition).language_id);
                }
            });

            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Here v is the row layout, so the checkbox is found inside it to read the
                    // same position tag; the toggle then matches the checkbox listener.
                    CheckBox checkBox = v.findViewById(R.id.chkSelected);
                    int getPosition = (Integer) checkBox.getTag();  // Here we get the position that we have set for the checkbox using setTag.

                    if (languageModelList.get(getPosition).isSelected()) {
                        holder.chkSelected.setChecked(false);
                        languageModelList.get(getPosition).setSelected(false);
                    } else {
                        holder.chkSelected.setChecked(true);
                        languageModelList.get(getPosition).setSelected(true);
                    }
                    ((FilterActivity) activity).setLaunguageId(languageModelList.get(getPosition).language_id);
                }
            });


        } catch (Exception e) {
            // A failed bind is only logged, leaving the row with whatever it showed before.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return languageModelList.size();
    }


    /**
     * Returns the live list, so callers see selections as the user makes them.
     */
    public List<LanguageModel> getStudentist() {

        return languageModelList;
    }

}
