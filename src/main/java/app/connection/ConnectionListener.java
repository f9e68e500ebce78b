/*
 * Callback pair for a connection failure with a reason and for state transitions.
 */
package app.connection;

public interface ConnectionListener {

    void onFailure(final Exception exception, final String reason);

    void onStateChanged(final ConnectionStateUpdate stateUpdate);
}
