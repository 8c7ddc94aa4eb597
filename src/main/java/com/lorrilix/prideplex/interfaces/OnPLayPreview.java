package com.lorrilix.prideplex.interfaces;

/**
 * Told by the inline preview player when its video has started, so the screen can show the
 * player in place of the thumbnail.
 */
public interface OnPLayPreview {
    /**
     * Takes no arguments: the screen looks up the player state itself.
     */
    void onPlay();
}
