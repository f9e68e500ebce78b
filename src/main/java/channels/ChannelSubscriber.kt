/*
 * Subscribes realtime channels on the app's Pusher connection and binds every event type a
 * Subscribe lists to one handler. dispatch subscribes by channel id and binds one adapter per
 * event name. unsubscribe releases a channel by its name.
 */
package channels

import chat.events.ChannelEventHandler
import chat.events.StreamChannel
import chat.events.Subscribe
import events.ChannelCallback
import events.ChannelEventAdapter
import events.PusherManager

/** Subscribes realtime channels and hands each of their events to a handler. */
interface ChannelSubscriber {
    fun dispatch(subscribe: Subscribe, handler: ChannelEventHandler)

    fun unsubscribe(channelName: String)
}

/** The channels of the app's Pusher connection. */
class PusherChannelSubscriber(private val manager: PusherManager) : ChannelSubscriber {
    override fun dispatch(subscribe: Subscribe, handler: ChannelEventHandler) {
        val channel = manager.pusher.subscribe(subscribe.channelId)
        for (type in subscribe.eventList) {
            // The callback's first two arguments are ignored, and each event reaches the handler
            // on StreamChannel.DEFAULT with the type this loop bound.
            channel.bind(type.eventName, ChannelEventAdapter(ChannelCallback { _, _, data ->
                handler.onChannelEvent(StreamChannel.DEFAULT, type, data)
            }))
        }
    }

    override fun unsubscribe(channelName: String) {
        manager.pusher.unsubscribe(channelName)
    }
}
