// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2.audio;

/** How the played audio is used; kept by the player. */
public final class AudioAttributes {

    private final int usage;
    private final int contentType;

    private AudioAttributes(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    /** Builds {@link AudioAttributes}. */
    public static final class Builder {

        private int usage;
        private int contentType;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public Builder setContentType(int contentType) {
            this.contentType = contentType;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage, contentType);
        }
    }
}
