// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.source;

/** The tracks of a source; the stand-in players never report track changes. */
public final class TrackGroupArray {

    private TrackGroupArray() {}
}
