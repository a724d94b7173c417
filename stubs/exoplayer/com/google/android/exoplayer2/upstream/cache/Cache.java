// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.upstream.cache;

/** A cache of media data. */
public interface Cache {
}
