/*
 * Categories of network failure, from bad HTTP responses to unsupported protocols.
 */
package app.network3;

public enum NetworkErrorType {
    INVALID_HTTP_RESPONSE,
    SOCKET_ERROR,
    SOCKET_TIMEOUT,
    CONNECTION_ERROR,
    MALFORMED_URI,
    UNSUPPORTED_PROTOCOL
}
