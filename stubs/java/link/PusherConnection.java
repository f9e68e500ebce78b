// Stand-in for the Pusher Channels client (imported from invented packages, not served here): see realtime/PusherClient.
package link;

import app.connection.ConnectionState;

public interface PusherConnection {
    ConnectionState getState();
}
