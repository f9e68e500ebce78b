// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package realtime;

import java.util.Map;

/** One event on a channel: its properties are "channel", "event" and "data" (a JSON string). */
public class PusherEvent {
    private final Map<String, Object> eventData;

    public PusherEvent(Map<String, Object> eventData) {
        this.eventData = eventData;
    }

    public Object getProperty(String key) {
        return eventData.get(key);
    }

    public String getChannelName() {
        return (String) eventData.get("channel");
    }

    public String getEventName() {
        return (String) eventData.get("event");
    }

    public String getData() {
        return (String) eventData.get("data");
    }

    @Override
    public String toString() {
        return eventData.toString();
    }
}
