/*
 * Sends chat-room analytics events for viewing a file, adding a reaction and sending a file. Each
 * method picks an event name from the room's type, collects the club and room ids plus
 * event-specific properties, and passes them with the held context to
 * AnalyticsApiImpl.trackWithProperties. A null room sends nothing. trackSendVideo and
 * trackReaction forward unchanged to the general methods.
 */
package com.dravaro.util

import android.content.Context
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.emoji.FileUtils
import com.dravaro.network.data.roomdetails.RoomInfo
import com.dravaro.network.data.roomdetails.RoomType

class RoomChatEventTrackerHelper(val context: Context) {

    fun trackViewFile(roomInfo: RoomInfo?, mimeType: String) {
        // Room types other than chat or audio leave the event name empty, but the event is still
        // sent when the room is non-null.
        val eventName = when (roomInfo?.roomType) {
            RoomType.CHAT.value -> {
                "view_file_chatroom"
            }
            RoomType.AUDIO.value -> {
                "view_file_audioroom"
            }
            else -> {
                ""
            }
        }
        roomInfo?.let { result ->
            val clubId = result.club?._id.orEmpty()
            val roomId = result._id
            // Here the file format is derived from the mime type, whereas trackSendFile records
            // the format exactly as the caller passes it.
            val fileExtension = FileUtils.getFileExtension(mimeType)
            val properties = listOf(
                Property("club_id", clubId),
                Property("room_id", roomId),
                Property("file_format", fileExtension)
            )
            AnalyticsApiImpl.trackWithProperties(context,eventName, properties)
        }
    }

    fun trackAddChatReaction(roomInfo: RoomInfo?,reactionUx: String, chatId: String?) {
        // Every type other than audio, including a null type, counts as a chatroom reaction.
        val eventName = when (roomInfo?.roomType) {
            RoomType.AUDIO.value -> {
                "add_chat_reaction_audioroom"
            }
            else -> {
                "add_chat_reaction_chatroom"
            }
        }
        roomInfo?.let { result ->
            val clubId = result.club?._id.orEmpty()
            val roomId = result._id
            val chatIdInfo = chatId.orEmpty()
            val properties = listOf(
                Property("club_id", clubId),
                Property("room_id", roomId),
                Property("chat_id", chatIdInfo),
                Property("reaction_ux", reactionUx)
            )
            AnalyticsApiImpl.trackWithProperties(context,eventName,properties)
        }
    }

    fun trackSendVideo(roomInfo: RoomInfo?, fileFormat: String, reply: Boolean) = trackSendFile(roomInfo, fileFormat, reply)
    fun trackReaction(roomInfo: RoomInfo?, reactionUx: String, chatId: String?) = trackAddChatReaction(roomInfo, reactionUx, chatId)

    fun trackSendFile(roomInfo: RoomInfo?, fileFormat: String, reply: Boolean) {
        val eventName = when (roomInfo?.roomType) {
            RoomType.AUDIO.value -> {
                "send_file_audioroom"

            }
            else -> {
                "send_file_chatroom"
            }
        }
        roomInfo?.let { result ->
            val clubId = result.club?._id.orEmpty()
            val roomId = result._id
            // A null role is sent as an empty string, and reply is sent as "true" or "false".
            val userRole = result.role.orEmpty()
            val properties = listOf(
                Property("club_id", clubId),
                Property("room_id", roomId),
                Property("file_format", fileFormat),
                Property("user_role", userRole),
                Property("reply", reply.toString())

            )
            AnalyticsApiImpl.trackWithProperties(context,eventName,properties)
        }
    }

}
