// Stand-in for ExoPlayer 2 in this SDK's build: keeps what it is given and calls its listeners; plays no sound.
package com.google.android.exoplayer2;

/** Constants. */
public final class C {

    private C() {}

    /** An unset index. */
    public static final int INDEX_UNSET = -1;

    /** An unset or unknown time. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /** Audio usage: media playback (the platform's AudioAttributes.USAGE_MEDIA). */
    public static final int USAGE_MEDIA = android.media.AudioAttributes.USAGE_MEDIA;

    /** Audio content type: music (the platform's AudioAttributes.CONTENT_TYPE_MUSIC). */
    public static final int CONTENT_TYPE_MUSIC = android.media.AudioAttributes.CONTENT_TYPE_MUSIC;
}
