package com.lorrilix.prideplex.livetv;

/**
 * Told by the inline preview player when its video has stopped (ended or failed), so the screen
 * can put the thumbnail back in place of the player.
 */
public interface ItemClickListners {
    /**
     * Takes no arguments, so the listener cannot tell an ended video from a failed one.
     */
    void onItemClick();
}
