// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package settings;

/** Where the client would connect; the stand-in reads its events from the backend stand-in instead. */
public class PusherOptions {
    public String host = "ws.pusherapp.com";
    public int port = 80;
    public int tlsPort = 443;
}
