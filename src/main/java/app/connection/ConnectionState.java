/*
 * Connection lifecycle stages, plus an extra ALL constant after the five stages.
 */
package app.connection;

public enum ConnectionState {

    CONNECTING,

    CONNECTED,

    DISCONNECTING,

    DISCONNECTED,

    RECONNECTING,

    ALL;
}
