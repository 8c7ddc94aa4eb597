package com.lorrilix.prideplex.search;

import android.app.Activity;

/**
 * Renders search highlights for the screen it is made for. SearchFragment creates one per search
 * screen and uses nothing else of it.
 */
public class HighlightRenderer {
    /**
     * The screen's activity, held for as long as this renderer lives.
     */
    private final Activity activity;

    public HighlightRenderer(Activity activity) {
        this.activity = activity;
    }
}
