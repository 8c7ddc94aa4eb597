package com.lorrilix.prideplex.interfaces;

/**
 * The option a user picked in a dialog or list.
 */
public interface OnClickEvents {
    /**
     * The picked option is passed as a plain string.
     */
    void onClick(String value);
}
