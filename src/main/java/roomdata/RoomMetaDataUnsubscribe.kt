/*
 * Logs, under the "MQTTClient" tag, whether unsubscribing from the constructor's topic succeeded
 * or failed; nothing is retried.
 */
package roomdata

import android.util.Log
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken

/**
 * Logs the outcome of unsubscribing from a room's meta topic.
 */
class RoomMetaDataUnsubscribe(private val topic: String) : IMqttActionListener {
    override fun onSuccess(asyncActionToken: IMqttToken?) {
        Log.d("MQTTClient", "unsubscribe onSuccess: $topic")
    }

    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
        // Log.e also prints the exception's stack trace when one is given.
        Log.e("MQTTClient", "unsubscribe onFailure: $topic", exception)
    }
}
