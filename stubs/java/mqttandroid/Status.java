// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

/** The outcome that the service reports back to the client for one request. */
public enum Status {
    OK,
    ERROR,
    NO_RESULT
}
