// Stand-in for the Paho Android service client, whose copy under mqttandroid.* is missing: see MqttAndroidClient.
package mqttandroid;

public enum Qos {
    AT_MOST_ONCE(0),
    AT_LEAST_ONCE(1),
    EXACTLY_ONCE(2);

    public final int value;

    Qos(int value) {
        this.value = value;
    }
}
