/*
 * Immutable pair describing a move from one connection state to another. It is compared by value,
 * so two updates with the same previous and current states are equal and hash alike.
 */
package app.connection;

import java.util.logging.Logger;

public final class ConnectionStateUpdate {

    public static final Logger LOG = Logger.getLogger(ConnectionStateUpdate.class.getName());

    public final ConnectionState previousState;

    public final ConnectionState currentState;

    public ConnectionStateUpdate(final ConnectionState previousState, final ConnectionState currentState) {
        // When both states are identical the update is only logged at fine level; it is still
        // built.
        if(previousState == currentState) {
            final String message = "Attempted to create an connection state update where both previous and current state are: " + currentState;
            LOG.fine(message);
        }

        this.previousState = previousState;
        this.currentState = currentState;
    }

    @Override
    public final boolean equals(final Object other) {
        boolean result = false;
        if(other != null && other instanceof ConnectionStateUpdate) {
            final ConnectionStateUpdate otherConnectionStateUpdate = (ConnectionStateUpdate) other;
            if(this.currentState == otherConnectionStateUpdate.currentState && this.previousState == otherConnectionStateUpdate.previousState) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        final int previousStateHash = this.previousState.hashCode();
        // Sums the two enum hashes, so CONNECTING to CONNECTED and CONNECTED to CONNECTING
        // collide, while equals still tells them apart by order.
        return previousStateHash + this.currentState.hashCode();
    }
}
