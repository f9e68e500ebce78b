/*
 * Forwards each chat channel event to the overlay controller on a background coroutine, passing
 * the event type and payload but not the channel type.
 */
package overlay

import chat.events.ChannelEventHandler
import chat.events.ChatEventType
import chat.events.StreamChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChannelEventListener(private val owner: OverlayController) : ChannelEventHandler {
    override fun onChannelEvent(channelType: StreamChannel, eventType: ChatEventType, data: String) {
        // The context is read here on the calling thread, before the coroutine starts, and passed
        // along with the event.
        val context = owner.context
        owner.scope.launch(Dispatchers.Default) {
            owner.handleChannelEvent(eventType, data, context)
        }
    }
}
