package com.lorrilix.prideplex.livetv;

/**
 * Settings of the related-channels carousel (a DiscreteScrollView) on the channel detail screen.
 */
public class DiscreteScrollViewOptions {

    /** ms a smooth scroll takes to move the carousel by one channel */
    private static final int TRANSITION_TIME = 150;

    /**
     * Always 150 ms; there is no setter, so every one-channel scroll lasts the same time.
     */
    public static int getTransitionTime() {
        return TRANSITION_TIME;
    }
}
