// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

/** Common base of the players. */
public abstract class BasePlayer implements Player {

    @Override
    public final void stop() {
        stop(/* reset= */ false);
    }
}
