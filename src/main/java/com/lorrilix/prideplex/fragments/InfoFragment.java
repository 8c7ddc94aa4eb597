/*
 * Shows the asset's non-blank credit and fact fields as lines of text, and shows a separate empty
 * label when none are filled. The asset travels in the fragment's arguments as a Serializable
 * under "asset", so a fragment re-created through the no-argument constructor still finds it.
 * onCreateView reads the asset back, then builds the text one field at a time through appendLine
 * in a fixed order.
 */
package com.lorrilix.prideplex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.models.AssetDetailPageModel;

/**
 * The "More info" tab of a detail screen: the asset's credits and facts, one "Label: value" line
 * for each that the detail answer fills.
 */
public class InfoFragment extends Fragment {

    /**
     * Null until onCreateView reads it from the arguments, and it stays null if the arguments hold
     * no asset.
     */
    private AssetDetailPageModel asset;

    /**
     * The system uses this constructor when it re-creates the fragment; the asset then comes only
     * from the saved arguments.
     */
    public InfoFragment() {
    }

    /**
     * The asset goes into the arguments rather than the field, because the arguments are saved and
     * given back to a re-created fragment and the field is not.
     */
    public InfoFragment(AssetDetailPageModel asset) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("asset", asset);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        if (getArguments() != null) {
            asset = (AssetDetailPageModel) getArguments().getSerializable("asset");
        }
        TextView info = view.findViewById(R.id.tv_info);
        TextView empty = view.findViewById(R.id.tv_info_empty);
        StringBuilder text = new StringBuilder();
        // With no asset, the text stays empty, so the page shows only the empty label.
        if (asset != null) {
            appendLine(text, "Cast", asset.actor_names);
            appendLine(text, "Director", asset.director_name);
            appendLine(text, "Writer", asset.writer_name);
            appendLine(text, "Producer", asset.producer_name);
            appendLine(text, "Music", asset.music_director_name);
            appendLine(text, "Production house", asset.production_house_name);
            appendLine(text, "Release date", asset.release_date);
            appendLine(text, "Genre", asset.genre_text);
            appendLine(text, "Languages", asset.languages);
            appendLine(text, "Advisory", asset.advisory);
        }
        info.setText(text.toString());
        // The empty label shows only when appendLine added nothing, for example when every field
        // is null or only spaces.
        empty.setVisibility(text.length() == 0 ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Adds nothing for a null or blank value, and puts a newline only between lines. For example,
     * with text "Cast: A", a Genre of " Drama " gives "Cast: A\nGenre: Drama", while a Genre of "
     * " leaves the text unchanged.
     */
    private static void appendLine(StringBuilder text, String label, String value) {
        if (value != null && value.trim().length() > 0) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(label).append(": ").append(value.trim());
        }
    }
}
