/*
 * Reads one channel's programme list from the arguments, shows it in a ListView with an empty
 * view, and hands the fragment itself to the adapter. openOptionDialog works on the same list by
 * position and offers a single share action that sends the title, plus the URL when there is one,
 * through the system chooser.
 */
package com.lorrilix.prideplex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.CatchupListAdapter;
import com.lorrilix.prideplex.models.EPGResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * TV guide of one channel: its programmes (argument EPG_LIST, a list of EPGResultModel) in a
 * catch-up list. A programme's menu opens its option dialog.
 */
public class EPGFragments extends Fragment {

    public static final String EPG_LIST = "EPG_LIST";

    /**
     * Starts empty, so a missing argument shows the empty view rather than failing.
     */
    private List<EPGResultModel> programmes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epg, container, false);
        if (getArguments() != null && getArguments().getSerializable(EPG_LIST) != null) {
            // Unchecked cast: the argument must be a Serializable List of EPGResultModel, for
            // example an ArrayList.
            programmes = (List<EPGResultModel>) getArguments().getSerializable(EPG_LIST);
        }
        ListView listView = view.findViewById(R.id.epg_list);
        // The ListView shows this view by itself whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.epg_empty));
        // The adapter gets this same list object, so positions it reports index programmes
        // directly.
        listView.setAdapter(new CatchupListAdapter(this, requireContext(), programmes));
        return view;
    }

    /**
     * Options of the programme at this position: share it.
     */
    public void openOptionDialog(int position) {
        // position must be a valid index into programmes, or get throws.
        final EPGResultModel programme = programmes.get(position);
        new AlertDialog.Builder(requireContext())
                .setTitle(programme.getTitle())
                .setItems(new String[]{getString(R.string.epg_option_share)}, (dialog, which) -> {
                    String text = programme.getTitle();
                    // The URL is appended on a new line only when it is non-blank; otherwise only
                    // the title is shared.
                    if (programme.getOriginalUrl() != null && programme.getOriginalUrl().trim().length() > 0) {
                        text = text + "\n" + programme.getOriginalUrl();
                    }
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    // A chooser is shown on each share, even if the user has set a default app.
                    startActivity(Intent.createChooser(share, getString(R.string.epg_option_share)));
                })
                .show();
    }
}
