package com.lorrilix.prideplex.search;

/**
 * Section title row of a sectioned search list.
 */
public class ListHeader extends ListBaseData {
    /**
     * Final, so a header's title is fixed when the row is made.
     */
    private final String title;

    public ListHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
