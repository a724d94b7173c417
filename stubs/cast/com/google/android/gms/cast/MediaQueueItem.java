// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast;

/** An item of a cast queue. */
public class MediaQueueItem {

    private final MediaInfo media;

    private MediaQueueItem(MediaInfo media) {
        this.media = media;
    }

    public MediaInfo getMedia() {
        return media;
    }

    /** Builds a {@link MediaQueueItem}. */
    public static class Builder {

        private final MediaInfo media;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media);
        }
    }
}
