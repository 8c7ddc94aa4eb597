package com.lorrilix.prideplex.adapters;

import android.content.Context;

import com.lorrilix.prideplex.downloads.MovieDownloadOptionAdapter;
import com.lorrilix.prideplex.interfaces.OnClickEvents;

import java.util.List;

/**
 * The options of a warning dialog, one row each: the same list as the download options dialog's.
 * A tap hands the option's text to the listener.
 */
public class WarningOptionAdapter extends MovieDownloadOptionAdapter {

    /**
     * This class is only a constructor. Rows and taps are MovieDownloadOptionAdapter's, so a
     * change there changes this dialog too.
     */
    public WarningOptionAdapter(Context context, List<String> options, OnClickEvents onClickEvents) {
        super(context, options, onClickEvents);
    }
}
