// Stand-in for Firebase's FirebaseMessaging: subscribing to a topic only records it in topics, as
// the messaging service keeps an install's subscriptions (no messages ever arrive).
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** The topics this install is subscribed to. */
    public static final Set<String> topics = ConcurrentHashMap.newKeySet();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Returns nothing, whereas Firebase's subscribeToTopic returns a Task<Void> that completes
     * when the subscription is made.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
