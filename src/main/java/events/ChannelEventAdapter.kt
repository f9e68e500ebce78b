package events

import fg.c_2
import fg.d_2

class ChannelEventAdapter(private val listener: ChannelCallback) : d_2 {
    override fun b(evt: c_2) {
        // A missing or non-string value throws here, so the listener never hears about that event.
        val channelName: String = evt.a.get("channel") as String
        val eventName: String = evt.a.get("event") as String
        val data: String = evt.a.get("data") as String
        listener.onEvent(channelName, eventName, data)
    }
}
