/*
 * Receives MQTT room metadata messages, parses each payload as RoomMetaData JSON with Gson and
 * writes its online field into the view model's onlineMemberCount. The connection-loss and
 * delivery callbacks do nothing.
 */
package app.room.details

import com.example.tunrip_mqtt.data.RoomMetaData
import com.google.gson.Gson
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttMessage

class RoomMetaDataCallback(private val viewModel : RoomViewModel) : MqttCallback {
    override fun connectionLost(cause: Throwable?) {
    }

    override fun messageArrived(topic: String?, message: MqttMessage?) {
       try{
           val gson = Gson()
           val roomMetaData = gson.fromJson(message.toString(), RoomMetaData::class.java)
           // Any parse or assignment failure is swallowed, so an unparseable message leaves the
           // previous count in place.
           viewModel.onlineMemberCount.value = roomMetaData.online
       }catch (e : Exception){}
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
    }
}
