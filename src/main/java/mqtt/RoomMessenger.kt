/*
 * Pairs subscriptions with removals: each subscribe call has an unsubscribe taking the same ids,
 * and the send calls take no callback.
 */
package mqtt

import android.content.Context
import com.example.tunrip_mqtt.data.ChatData
import com.example.tunrip_mqtt.data.HeartBeatData
import org.eclipse.paho.client.mqttv3.MqttCallback

/**
 * The room and zap messaging over MQTT that screens reach through ServiceRegistry; implemented by
 * RoomMessengerImpl.
 */
interface RoomMessenger {
    /**
     * Only room metadata and heartbeats take a Context plus userName and token; the other calls
     * take just ids.
     */
    fun subscribeRoomMetaData(context: Context, userName: String, token: String, roomId: String, callback: MqttCallback)

    fun unsubscribeRoomMetaData(roomId: String)

    fun subscribeZaps(profileId: String, callback: MqttCallback)

    fun unsubscribeZaps(profileId: String)

    fun sendLobbyReaction(clubId: String, roomId: String, reaction: String)

    /**
     * Subscribe and unsubscribe take roomId before clubId, while sendLobbyReaction and sendChat
     * take clubId first.
     */
    fun subscribeLobbyReaction(roomId: String, clubId: String, callback: MqttCallback)

    fun unsubscribeLobbyReaction(roomId: String, clubId: String)

    fun sendChat(clubId: String, roomId: String, data: ChatData)

    fun sendZapSeen(zapId: String, seenAt: Long, feed: String, swipeFromZapId: String, chainId: String)

    fun sendHeartBeat(context: Context, userName: String, token: String, data: HeartBeatData)
}
