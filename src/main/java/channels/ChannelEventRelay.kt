/*
 * Receives chat channel events and hands the channel, event type and raw payload string unchanged
 * to the shared ChannelEventDispatcher.
 */
package channels

import chat.events.ChannelEventHandler
import chat.events.ChatEventType
import chat.events.StreamChannel

class ChannelEventRelay : ChannelEventHandler {

    override fun onChannelEvent(
        channel: StreamChannel,
        eventType: ChatEventType,
        payload: String
    ) {
        // The nested let calls only rename the non-null arguments and dispatch exactly once.
        channel.let { target ->
            eventType.let { event ->
                payload.let { json ->
                    ChannelEventDispatcher.dispatch(target, event, json)
                }
            }
        }
    }
}
