// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.upstream;

/** Reads media data; the stand-in player reads none. */
public interface DataSource {

    /** Makes data sources. */
    interface Factory {
    }
}
