// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

/** The structure of the media a player plays; the stand-in players never report a timeline change. */
public abstract class Timeline {

    /** Holds information about one window of a timeline. */
    public static final class Window {

        public Window() {}
    }
}
