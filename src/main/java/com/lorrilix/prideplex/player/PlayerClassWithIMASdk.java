package com.lorrilix.prideplex.player;

/**
 * State of the in-app player shared with the home lists: the id of the asset whose playback is
 * to be resumed, set by a continue-watching tile before it opens the asset (null when none).
 */
public class PlayerClassWithIMASdk {
    /**
     * Static, so a single value is shared by every screen in the process.
     */
    public static String resumePlayObjectID = null;
}
