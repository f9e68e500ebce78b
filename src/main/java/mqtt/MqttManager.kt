/*
 * Holds one MqttClient created on demand, a shared publish listener that only logs, and a read of
 * the primary club from preferences.
 */
package mqtt

import android.content.Context
import android.util.Log
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttToken
import com.pixplicity.easyprefs.library.Prefs
class MqttManager(val context: Context) {
    var client: MqttClient? = null
    val publishCallback: PublishCallback

    class PublishCallback : IMqttActionListener {
        override fun onSuccess(iMqttToken: IMqttToken?) {
            Log.d("MQTTClient", "onSuccess: publishSentMessage " + iMqttToken?.isComplete())
        }

        override fun onFailure(iMqttToken: IMqttToken?, exception: Throwable?) {
            Log.e("MQTTClient", "onFailure: publishSentMessage", exception)
        }
    }

    /**
     * Creates the client on the first call and returns the same one afterwards. Until then
     * `client` is null, so code that reads `client` directly sees null.
     */
    fun getMqttClient(): MqttClient {
        if (client == null) {
            client = MqttClient()
        }
        return client!!
    }

    companion object {
        /**
         * Reads "primary_club" on each access and returns "" when it is unset. Throws
         * RuntimeException if Prefs was never built.
         */
        val primaryClub: String
            get() {
                val preferences = Prefs.getPreferences()
                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                return preferences.getString("primary_club", "")!!
            }
    }

    init {
        publishCallback = PublishCallback()
    }
}
