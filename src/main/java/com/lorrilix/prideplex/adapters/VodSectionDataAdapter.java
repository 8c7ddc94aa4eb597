package com.lorrilix.prideplex.adapters;

import android.content.Context;

import com.lorrilix.prideplex.livetv.NewLivetvSectionDataAdapter;
import com.lorrilix.prideplex.models.VodCategorySectionModel;

import java.util.ArrayList;

/**
 * The category rails of the VOD tab: the same rails as the live TV tab's.
 */
public class VodSectionDataAdapter extends NewLivetvSectionDataAdapter {

    /**
     * Adds nothing to the live TV adapter. The VOD sections are passed to it unchanged.
     */
    public VodSectionDataAdapter(Context context, ArrayList<VodCategorySectionModel> sections) {
        super(context, sections);
    }
}
