package com.lorrilix.prideplex.models;

/**
 * One row of the player's bottom option sheet: a track (audio, video quality, subtitle) or a
 * playback speed, and whether it is the one in use.
 */
public class BottomOptionItem {
    private String name;
    /**
     * Starts false; nothing here keeps only one item of a sheet selected.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
