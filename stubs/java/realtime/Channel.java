// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package realtime;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/** A subscribed channel: each bound listener hears the events of its name. */
public class Channel {
    private final String name;
    private final Map<String, Set<SubscriptionEventListener>> bindings = new ConcurrentHashMap<>();

    Channel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void bind(String eventName, SubscriptionEventListener listener) {
        bindings.computeIfAbsent(eventName, k -> new CopyOnWriteArraySet<>()).add(listener);
    }

    public void unbind(String eventName, SubscriptionEventListener listener) {
        Set<SubscriptionEventListener> s = bindings.get(eventName);
        if (s != null) s.remove(listener);
    }

    void deliver(PusherEvent event) {
        Set<SubscriptionEventListener> s = bindings.get(event.getEventName());
        if (s != null) for (SubscriptionEventListener l : s) l.onEvent(event);
    }
}
