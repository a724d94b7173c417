// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework.media;

/** The media part of the cast options. */
public class CastMediaOptions {

    private final NotificationOptions notificationOptions;

    private CastMediaOptions(NotificationOptions notificationOptions) {
        this.notificationOptions = notificationOptions;
    }

    /** Builds {@link CastMediaOptions}. */
    public static class Builder {

        private NotificationOptions notificationOptions;

        /** Null leaves out the Cast SDK's own media notification. */
        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(notificationOptions);
        }
    }
}
