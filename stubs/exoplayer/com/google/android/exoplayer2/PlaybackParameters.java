// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

/** Playback speed and pitch; the stand-in players always play at normal speed and never report a change. */
public final class PlaybackParameters {

    private PlaybackParameters() {}
}
