// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging), which no registry
// reachable here serves. Own code written from the app's caller (services/MyFirebaseMessagingService):
// a message's data payload, built from a map by whoever delivers the message.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    /**
     * Firebase builds it from a Bundle instead.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
