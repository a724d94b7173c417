// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast;

/** Cast receiver application ids. */
public final class CastMediaControlIntent {

    private CastMediaControlIntent() {}

    /** The id of the default media receiver application. */
    public static final String DEFAULT_MEDIA_RECEIVER_APPLICATION_ID = "CC1AD845";
}
