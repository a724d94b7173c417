// Stand-in for the Amplitude Android SDK in this SDK's build: keeps what it is sent; sends nothing.
package com.amplitude.api;

import java.util.LinkedHashMap;
import java.util.Map;

/** User properties to set. */
public class Identify {

    final Map<String, String> userProperties = new LinkedHashMap<>();

    public Identify set(String property, String value) {
        userProperties.put(property, value);
        return this;
    }
}
