// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

/** Whether arriving messages are acknowledged at once (the only kind the app uses) or by the caller. */
public enum AckType {
    AUTO_ACK,
    MANUAL_ACK
}
