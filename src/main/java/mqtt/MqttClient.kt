/*
 * Wraps one MqttAndroidClient that is built on first use and routes its events to callbacks stored
 * per topic. subscribe2 stores a callback in `callbacks` under its topic. If the client is
 * connected it subscribes at once; otherwise it first connects with `router` installed and
 * subscribes when the connect succeeds. publish follows the same connect-then-send path. Once
 * `router` is installed, each incoming message goes to the one callback stored under its exact
 * topic, while delivery and connection-loss events go to every stored callback. subscribe2,
 * unsubscribe and the router all share the map, so a topic's callback stays in place from
 * subscribe2 until unsubscribe.
 */
package mqtt

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.auth.FirebaseAuth
import gg.veldafen.auth.util.AuthPrefsUtil
import mqttandroid.AckType
import mqttandroid.ActivityTokenListener
import mqttandroid.MqttAndroidClient
import mqttandroid.Qos
import mqttandroid.Status
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttException

class MqttClient {
    /**
     * Null until the first connect call. After that it stays the same instance, so every later
     * connect reuses it.
     */
    var client: MqttAndroidClient? = null
    /**
     * Maps topic to callback. A second subscribe2 on the same topic replaces the earlier callback,
     * and LinkedHashMap keeps insertion order for the fan-out loops in CallbackRouter.
     */
    val callbacks: MutableMap<String, MqttCallback> = LinkedHashMap()

    // Dispatches client events to the callbacks registered per topic
    inner class CallbackRouter : MqttCallback {
        // Sent to every stored callback, whatever topic the delivered message had.
        override fun deliveryComplete(token: IMqttDeliveryToken) {
            for (callback in callbacks.values) {
                callback.deliveryComplete(token)
            }
        }

        override fun connectionLost(cause: Throwable?) {
            for (callback in callbacks.values) {
                callback.connectionLost(cause)
            }
        }

        override fun messageArrived(topic: String, message: MqttMessage) {
            // The lookup uses the exact topic string, so a message whose topic has no entry, for
            // example after unsubscribe, is dropped without error.
            val callback = callbacks[topic]
            if (callback != null) {
                callback.messageArrived(topic, message)
            }
        }
    }

    /**
     * This one instance is the callback publish and subscribe2 install whenever they have to
     * connect first.
     */
    val router = CallbackRouter()

    /**
     * Only logs the outcome. doSubscribe wraps a new one for each subscription.
     */
    class SubscribeCallback : IMqttActionListener {
        override fun onSuccess(iMqttToken: IMqttToken?) {
            Log.d("MQTTClient", "subscribeOnConnected onSuccess: $iMqttToken")
        }

        override fun onFailure(iMqttToken: IMqttToken?, exception: Throwable?) {
            Log.e("MQTTClient", "onFailure: " + exception?.localizedMessage, exception)
        }
    }

    /**
     * The first call builds the MqttAndroidClient; later calls connect that same client again. The
     * connect itself is asynchronous, and its outcome reaches `listener`.
     */
    fun connect(
        callback: CallbackRouter?,
        listener: IMqttActionListener, context: Context
    ) {
        val mqttConnectOptions = MqttConnectOptions()
        val authToken = AuthPrefsUtil.getAccessToken()
        // Starts as the token's characters and becomes the signed-in user's uid when there is one.
        // It is used only in the log line after connect.
        var clientID: Any =
            authToken.toCharArray()
        // Keep-alive of 60 seconds, automatic reconnect, and clean session off, so the broker
        // keeps session state across reconnects.
        mqttConnectOptions.keepAliveInterval = 60
        mqttConnectOptions.isAutomaticReconnect = true
        mqttConnectOptions.isCleanSession = false
        // The primary club name is the user name, and the same access token is the password.
        mqttConnectOptions.userName = AuthPrefsUtil.getPrimaryClubName()
        mqttConnectOptions.setPassword(authToken.toCharArray())
        try {
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null) {
                clientID = user.uid
            }
            // The client is built only once. The server URI is read from preferences at that
            // moment, so a later change to it does not reach an existing client.
            if (client == null) client = MqttAndroidClient(
                context,
                AuthPrefsUtil.getMqttServerUri(),
                AckType.AUTO_ACK
            )
            // With a null callback the client keeps the callbacks it has (none on a new client).
            if (callback != null) {
                // Replaces any previously registered callbacks
                client!!.callbacks.clear()
                // `router` is the only callback on the client from here on.
                client!!.callbacks.add(callback)
            }
            // Returns before the connection exists. `listener` later gets onSuccess or onFailure.
            client?.connect(mqttConnectOptions, null, listener)
            Log.d("MQTTClient", "connect: clientID $clientID")
        } catch (e: MqttException) {
            Log.e("MQTTClient", "onFailure: " + e.localizedMessage, e)
        }
    }

    fun publish(
        topic: String, message: String,
        cbPublish: IMqttActionListener, context: Context
    ) {
        // When connected, the message is sent at once at QoS 1, not retained. Otherwise it waits
        // for a connect. If that connect fails, the failure is only logged, the message is never
        // sent, and cbPublish is not called.
        if (client != null && client!!.isConnected()) {
            publishMessage(topic, message, 1, false, cbPublish)
        } else {
            try {
                connect(router, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        publishMessage(topic, message, 1, false, cbPublish)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        Log.e("MQTTClient", "onFailure: " + exception?.localizedMessage, exception)
                    }
                }, context)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    fun publishMessage(
        topic: String, message: String, qos: Int,
        retained: Boolean, cbPublish: IMqttActionListener
    ) {
        try {
            val mqttMessage = MqttMessage()
            // The payload is the UTF-8 bytes of `message`. If `client` is null, nothing is sent
            // and cbPublish is never called.
            mqttMessage.payload = message.toByteArray()
            mqttMessage.qos = qos
            mqttMessage.isRetained = retained
            client?.publish(topic, mqttMessage, cbPublish)
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun subscribe2(topic: String, callback: MqttCallback, context: Context) {
        Log.d("MQTTClient", "subscribe: $topic")
        // Stored before any connect, so the callback is in place when the first message arrives.
        // It stays stored even if the connect fails.
        callbacks[topic] = callback

        if (client != null && client!!.isConnected()) {
            doSubscribe(topic)
        } else {
            try {
                connect(router, object : IMqttActionListener {
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        Log.e("MQTTClient", "onSuccess: subscribe: $topic")
                        doSubscribe(topic)
                    }

                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        Log.e("MQTTClient", "onFailure: " + exception?.localizedMessage, exception)
                    }
                }, context)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    fun unsubscribe(topic: String, cbUnsubscribe: IMqttActionListener) {
        Log.d("MQTTClient", "unsubscribe: $topic")
        try {
            // Removed first, so routing for the topic stops at once, even when the client is
            // disconnected and the broker call below is skipped.
            callbacks.remove(topic)
            if (isConnected()) {
                client?.unsubscribe(topic, null, cbUnsubscribe)
            }
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    fun isConnected(): Boolean {
        return client != null && client!!.isConnected()
    }

    /**
     * Returns quietly when not connected. Otherwise it registers a SubscribeCallback, gets an
     * activity token for it, and subscribes through the client's service using that token.
     */
    fun doSubscribe(topic: String) {
        if (!isConnected()) {
            return
        }
        if (client != null) {
            val consumerCallback = SubscribeCallback()
            val activityToken: String =
                client!!.registerActivity(ActivityTokenListener(client!!, consumerCallback))
            val service = client!!.service!!
            val clientHandle = client!!.clientHandle!!
            // Takes the second declared Qos constant. Its `value` is what the subscribe call below
            // receives.
            val qos = Qos.values()[1]
            val persistence = service.d(clientHandle)
            // For topic "a/b" and token "t7" this gives "subscribe({a/b},<qos>,{null}, {t7}",
            // where <qos> is the constant's string form.
            val traceString = "subscribe({" + topic + "}," +
                    qos + ",{" + null + "}, {" + activityToken + '}'

            val connectionService = persistence.service
            connectionService.h(traceString)
            // These arguments travel with the outcome: callbackAction names the operation, and
            // activityToken carries the token returned by registerActivity above.
            val clientArgs: Bundle = Bundle()
            clientArgs.putString(".callbackAction", "subscribe")
            clientArgs.putString(".activityToken", activityToken)
            clientArgs.putString(".invocationContext", null)
            // Connectivity is checked again, this time on the persistence object's own client.
            if (persistence.client != null && persistence.client!!.isConnected()) {
                val listener =
                    persistence.ActivityListener(clientArgs)
                try {
                    // An exception thrown here goes to handleException with the same arguments
                    // instead of leaving this method.
                    persistence.client!!.subscribe(topic, qos.value, listener)
                } catch (e: Exception) {
                    persistence.handleException(clientArgs, e)
                }
            } else {
                // When not connected, the arguments get an error message and are passed on with
                // Status.ERROR and the client handle.
                clientArgs.putString(
                    ".errorMessage",
                    "not connected"
                )
                connectionService.i("subscribe not connected")
                connectionService.b(
                    persistence.clientHandle,
                    Status.ERROR,
                    clientArgs
                )
            }
        }
    }
}
