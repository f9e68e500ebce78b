// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package realtime;

public interface SubscriptionEventListener {
    void onEvent(PusherEvent event);
}
