/*
 * Pairs a channel id with a list of chat event types.
 */
package chat.events

data class Subscribe(
    val channelId: String,
    val eventList: List<ChatEventType>
)
