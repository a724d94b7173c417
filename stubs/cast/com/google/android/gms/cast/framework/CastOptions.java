// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.CastMediaOptions;

/** The app's cast options. */
public class CastOptions {

    /**
     * The real CastOptions exposes these values through getters such as
     * getReceiverApplicationId(); this stub stores them but offers no way to read them back.
     */
    private final CastMediaOptions castMediaOptions;
    private final String receiverApplicationId;
    private final boolean stopReceiverApplicationWhenEndingSession;

    private CastOptions(CastMediaOptions castMediaOptions, String receiverApplicationId,
            boolean stopReceiverApplicationWhenEndingSession) {
        this.castMediaOptions = castMediaOptions;
        this.receiverApplicationId = receiverApplicationId;
        this.stopReceiverApplicationWhenEndingSession = stopReceiverApplicationWhenEndingSession;
    }

    /** Builds {@link CastOptions}. */
    public static class Builder {

        private CastMediaOptions castMediaOptions;
        private String receiverApplicationId;
        private boolean stopReceiverApplicationWhenEndingSession;

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            this.castMediaOptions = castMediaOptions;
            return this;
        }

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            this.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setStopReceiverApplicationWhenEndingSession(boolean stop) {
            this.stopReceiverApplicationWhenEndingSession = stop;
            return this;
        }

        public CastOptions build() {
            return new CastOptions(castMediaOptions, receiverApplicationId,
                    stopReceiverApplicationWhenEndingSession);
        }
    }
}
