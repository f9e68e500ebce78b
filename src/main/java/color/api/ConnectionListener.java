/*
 * Callback told once a client's connection has been established.
 */
package color.api;

public interface ConnectionListener {

    void onConnectionSucceed();

}
