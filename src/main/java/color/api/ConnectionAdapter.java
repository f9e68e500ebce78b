/*
 * Pairs a client with its ApiClient connection and serves as the connection helper's poll
 * listener.
 */
package color.api;

public final class ConnectionAdapter implements PollActionListener {

    public final ColorApiClient client;

    public final ColorConnection connection;

    public ConnectionAdapter(ColorApiClient client, ApiClient connection) {
        this.client = client;
        this.connection = connection;
    }

}
