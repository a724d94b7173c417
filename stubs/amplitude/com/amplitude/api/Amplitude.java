// Stand-in for the Amplitude Android SDK in this SDK's build: keeps what it is sent; sends nothing.
package com.amplitude.api;

import java.util.HashMap;
import java.util.Map;

/** Hands out one client per instance name. */
public final class Amplitude {

    private static final Map<String, AmplitudeClient> instances = new HashMap<>();

    private Amplitude() {}

    public static synchronized AmplitudeClient getInstance(String instanceName) {
        AmplitudeClient client = instances.get(instanceName);
        if (client == null) {
            client = new AmplitudeClient(instanceName);
            instances.put(instanceName, client);
        }
        return client;
    }
}
