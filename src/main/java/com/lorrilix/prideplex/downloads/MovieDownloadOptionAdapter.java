package com.lorrilix.prideplex.downloads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorrilix.prideplex.R;
import com.lorrilix.prideplex.adapters.ItemRowsAdapter;
import com.lorrilix.prideplex.interfaces.OnClickEvents;

import java.util.List;

/**
 * The choices of the download options dialog ("PAUSE Download", "RESUME Download",
 * "CANCEL Download", "DELETE"); a tap hands the chosen label to the listener.
 */
public class MovieDownloadOptionAdapter extends ItemRowsAdapter<String> {

    private final OnClickEvents onClickEvents;

    public MovieDownloadOptionAdapter(Context context, List<String> options, OnClickEvents onClickEvents) {
        super(context, R.layout.row_download_option, options);
        this.onClickEvents = onClickEvents;
    }

    @Override
    protected void bind(View row, String option) {
        ((TextView) row.findViewById(R.id.tv_option)).setText(option);
        // The listener gets the label text itself, so callers branch on the text; DownloadStarter
        // treats a label starting with "HD" as HD.
        row.setOnClickListener(v -> onClickEvents.onClick(option));
    }
}
