package com.lorrilix.prideplex.more_tab;

/**
 * One row of the More tab: its title and its icon.
 */
public class MoreListDataModel {
    private String title;
    /**
     * This is an Android resource id for the row's icon, not an index.
     */
    private int imgId;

    public MoreListDataModel(String title, int imgId) {
        this.title = title;
        this.imgId = imgId;
    }

    public String getTitle() {
        return title;
    }

    public int getImgId() {
        return imgId;
    }
}
