// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.trackselection;

/** Track selection that adapts to the bandwidth; the stand-in player has one audio track and selects nothing. */
public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {}

    /** Creates adaptive track selections. */
    public static final class Factory {

        public Factory() {}
    }
}
