// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.extractor;

/** The factory of the extractors that read media containers; the stand-in player reads no media data. */
public final class DefaultExtractorsFactory {

    public DefaultExtractorsFactory() {}
}
