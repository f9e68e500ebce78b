/*
 * Implements RoomMessenger on top of one MqttManager, turning room, club and profile ids into MQTT
 * topic strings. Subscriptions go through getMqttClient, which creates the client if needed and
 * connects on demand. Unsubscriptions go through `client?.` and do nothing before a client exists.
 * Outgoing data is turned into JSON with Gson. Chat, lobby reactions and heartbeats are sent only
 * when already connected and are otherwise dropped, while a zap-seen event may trigger a connect
 * first.
 */
package mqtt

import android.content.Context
import com.example.tunrip_mqtt.Topic
import com.example.tunrip_mqtt.data.ChatData
import com.example.tunrip_mqtt.data.HeartBeatData
import com.example.tunrip_mqtt.data.LobbyReactionData
import com.example.tunrip_mqtt.data.ZapInfo
import com.example.tunrip_mqtt.data.ZapSeenMetadata
import com.google.gson.Gson
import org.eclipse.paho.client.mqttv3.MqttCallback
import com.pixplicity.easyprefs.library.Prefs
import roomdata.RoomMetaDataUnsubscribe

class RoomMessengerImpl(applicationContext: Context) : RoomMessenger {
    val manager: MqttManager

    init {
        manager = MqttManager(applicationContext)
    }

    override fun subscribeRoomMetaData(
        context: Context,
        userName: String,
        token: String,
        roomId: String,
        callback: MqttCallback
    ) {
        val topic = com.example.tunrip_mqtt.Topic.RoomMetaData(roomId).topic
        // Connects with the `context` passed in here, while the other subscriptions use the
        // manager's context.
        manager.getMqttClient().subscribe2(topic, callback, context)
    }

    override fun unsubscribeRoomMetaData(roomId: String) {
        val topic = com.example.tunrip_mqtt.Topic.RoomMetaData(roomId).topic
        manager.client?.unsubscribe(topic, RoomMetaDataUnsubscribe(topic))
    }

    override fun subscribeZaps(profileId: String, callback: MqttCallback) {
        // For profileId "p1" this is "/comm/p1/zaps". unsubscribeZaps must build the identical
        // string, or the stored callback is not removed.
        val zapsTopic = "/comm/$profileId/zaps"
        manager.getMqttClient().subscribe2(zapsTopic, callback, manager.context)
    }

    override fun unsubscribeZaps(profileId: String) {
        val zapsTopic = "/comm/$profileId/zaps"
        manager.client?.unsubscribe(zapsTopic, ZapsUnsubscribe(zapsTopic))
    }

    override fun sendLobbyReaction(clubId: String, roomId: String, reaction: String) {
        if (manager.client?.isConnected() == true) {
            // For clubId "c1" and roomId "r9" this gives "/be/lobby_reaction/c1/r9/", with a
            // trailing slash. It is published at QoS 1 and not retained.
            val actualTopic = "/be/lobby_reaction/" + clubId + "/" + roomId + "/"
            val payload = LobbyReactionData(
                MqttManager.primaryClub,
                reaction = reaction
            )
            val message = Gson().toJson(payload)
            manager.client?.publishMessage(
                actualTopic,
                message,
                1,
                false,
                manager.publishCallback
            )
        }
    }

    override fun subscribeLobbyReaction(
        roomId: String,
        clubId: String,
        callback: MqttCallback
    ) {
        // For the same ids the subscribe topic has a different shape from the one
        // sendLobbyReaction publishes to: "/comm/c1/r9/lobby_reaction".
        val topic = "/comm/" + clubId + "/" + roomId + "/lobby_reaction"
        manager.getMqttClient().subscribe2(topic, callback, manager.context)
    }

    override fun unsubscribeLobbyReaction(roomId: String, clubId: String) {
        val topic = "/comm/" + clubId + "/" + roomId + "/lobby_reaction"
        manager.client?.unsubscribe(topic, LobbyReactionUnsubscribe(topic))
    }

    override fun sendChat(clubId: String, roomId: String, data: ChatData) {
        if (manager.client?.isConnected() == true) {
            val topic =
                "/be/chat/" + clubId + "/" + roomId + "/"
            val message = Gson().toJson(data)
            manager.client?.publishMessage(
                topic,
                message,
                1,
                false,
                manager.publishCallback
            )
        }
    }

    override fun sendZapSeen(
        zapId: String,
        seenAt: Long,
        feed: String,
        swipeFromZapId: String,
        chainId: String
    ) {
        val zapInfo = ZapInfo(zapId, seenAt, swipeFromZapId, chainId)
        // Throws RuntimeException if Prefs was never built. A missing user_id becomes "".
        val preferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        val userId = preferences.getString("user_id", "") ?: ""
        val message = Gson().toJson(
            ZapSeenMetadata(
                userId, MqttManager.primaryClub,
                zapInfo, source = feed
            )
        )
        // Uses publish rather than publishMessage, so a disconnected client connects first and
        // sends once the connect succeeds.
        manager.getMqttClient().publish(
            "/be/zaps/seen",
            message,
            manager.publishCallback,
            manager.context
        )
    }

    override fun sendHeartBeat(
        context: Context, userName: String, token: String,
        data: HeartBeatData
    ) {
        // The client is already connected here, so publish sends at once at QoS 1 with a
        // ConnectChecker for the topic as listener.
        if (manager.client?.isConnected() == true) {
            val topic: String = Topic.HeartBeat.topic
            val message = Gson().toJson(data)
            manager.client?.publish(topic, message, ConnectChecker(topic), context)
        }
    }
}
