// Stand-in for Google Cast (play-services-cast-framework) in this SDK's build: one stand-in receiver device, picked with the cast button.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A session with the cast device: its media channel and the messages sent to its receiver. */
public class CastSession {

    private final RemoteMediaClient remoteMediaClient;
    private final Map<String, List<String>> messages = new HashMap<>();

    CastSession(RemoteMediaClient remoteMediaClient) {
        this.remoteMediaClient = remoteMediaClient;
    }

    /** The client of the receiver's media channel. */
    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** Sends a message to the receiver on the namespace; the receiver keeps it. */
    public synchronized void sendMessage(String namespace, String message) {
        List<String> received = messages.get(namespace);
        if (received == null) {
            received = new ArrayList<>();
            messages.put(namespace, received);
        }
        received.add(message);
    }

    /** The receiver's side: the messages it got on the namespace, oldest first. */
    public synchronized List<String> getMessages(String namespace) {
        List<String> received = messages.get(namespace);
        return received == null ? new ArrayList<>() : new ArrayList<>(received);
    }
}
