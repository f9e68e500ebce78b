/*
 * Log-only Paho callbacks: when an asynchronous request on the bound topic finishes, onSuccess
 * writes a debug line and onFailure an error line with the exception, all tagged MQTTClient.
 */
package mqtt

import android.util.Log
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * Outcome listeners of single MQTT requests on one topic: each only logs the result.
 */
class ConnectChecker(private val topic: String) : IMqttActionListener {
    /**
     * ConnectChecker reports a publish while the other two report unsubscribes; the token argument
     * is not read.
     */
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Log.d("MQTTClient", "publish onSuccess: $topic")
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Log.e("MQTTClient", "publish onFailure: $topic", exception)
    }
}

/**
 * Writes the same messages as LobbyReactionUnsubscribe, so in the log only the topic tells the two
 * apart.
 */
class ZapsUnsubscribe(private val topic: String) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Log.d("MQTTClient", "unsubscribe onSuccess: $topic")
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Log.e("MQTTClient", "unsubscribe onFailure: $topic", exception)
    }
}

class LobbyReactionUnsubscribe(private val topic: String) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Log.d("MQTTClient", "unsubscribe onSuccess: $topic")
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        Log.e("MQTTClient", "unsubscribe onFailure: $topic", exception)
    }
}
