/*
 * Forwards each channel event unchanged to the shared ChannelEventDispatcher, routing the same way
 * as the relay built on nested let calls.
 */
package channels

import chat.events.ChannelEventHandler
import chat.events.ChatEventType
import chat.events.StreamChannel

class ChannelEventRelayAlt : ChannelEventHandler {

    override fun onChannelEvent(
        channel: StreamChannel,
        event: ChatEventType,
        message: String
    ) {
        ChannelEventDispatcher.dispatch(
            channel,
            event,
            message
        )
    }
}
