// Stand-in for the Amplitude Android SDK in this SDK's build: keeps what it is sent; sends nothing.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * An analytics client. It keeps its API key, the user properties it is given and every event it
 * is sent, in order ({@link #getLoggedEvents()}); it uploads nothing.
 */
public class AmplitudeClient {

    /** An event as it was logged. */
    public static final class LoggedEvent {
        public final String eventType;
        public final JSONObject eventProperties;

        LoggedEvent(String eventType, JSONObject eventProperties) {
            this.eventType = eventType;
            this.eventProperties = eventProperties;
        }
    }

    private final String instanceName;
    private final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private final Map<String, String> userProperties = new LinkedHashMap<>();
    private Context context;
    private String apiKey;
    private boolean foregroundTracking;

    AmplitudeClient(String instanceName) {
        this.instanceName = instanceName;
    }

    public synchronized AmplitudeClient initialize(Context context, String apiKey) {
        this.context = context.getApplicationContext();
        this.apiKey = apiKey;
        return this;
    }

    /** Sessions would follow the app's activities; the stand-in only notes the request. */
    public synchronized AmplitudeClient enableForegroundTracking(Application application) {
        foregroundTracking = true;
        return this;
    }

    public synchronized void identify(Identify identify) {
        userProperties.putAll(identify.userProperties);
    }

    public synchronized void logEvent(String eventType, JSONObject eventProperties) {
        loggedEvents.add(new LoggedEvent(eventType, eventProperties));
    }

    /** The events logged so far, oldest first. */
    public synchronized List<LoggedEvent> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(loggedEvents));
    }
}
