/*
 * Adapts realtime subscription events to a ChannelCallback by reading the channel, event and data
 * properties as strings and passing them on in that order.
 */
package events

import realtime.PusherEvent
import realtime.SubscriptionEventListener

class ChannelEventAdapter(private val listener: ChannelCallback) : SubscriptionEventListener {
    override fun onEvent(evt: PusherEvent) {
        // A missing or non-string property makes the cast throw before the listener is called.
        val channelName: String = evt.getProperty("channel") as String
        val eventName: String = evt.getProperty("event") as String
        val data: String = evt.getProperty("data") as String
        listener.onEvent(channelName, eventName, data)
    }
}
