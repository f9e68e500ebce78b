package channels

import chat.events.ChannelEventHandler
import chat.events.ChatEventType
import chat.events.StreamChannel
import com.dravaro.network.data.pusher.RoomPusherEvent
import com.google.gson.Gson
import events.PusherManager
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Hands the room events that arrive on the realtime channels to the screens: donations go to
 * donationPusherEvent, every other room event to roomPusherEvent. The channels are subscribed
 * through chatListener, over the app's one Pusher connection (made on first use).
 */
object ChannelEventDispatcher {
    val roomPusherEvent: PublishSubject<RoomPusherEvent> = PublishSubject.create()
    val donationPusherEvent: PublishSubject<RoomPusherEvent> = PublishSubject.create()

    /** The channels subscribed so far, so that a channel is subscribed once. */
    private val channelList: MutableSet<String> = LinkedHashSet()

    val chatListener: ChannelSubscriber? by lazy { PusherChannelSubscriber(PusherManager()) }
    val realtimeService: ChannelSubscriber? get() = chatListener
    val roomEvents: ChannelEventHandler = ChannelEventRelayAlt()

    fun getRoomPusherEvent(): Observable<RoomPusherEvent> = roomPusherEvent

    fun getChannelList(): MutableSet<String> = channelList

    /** A message that is not a room event is dropped. */
    fun dispatch(channel: StreamChannel, event: ChatEventType, message: String) {
        val roomEvent = try {
            Gson().fromJson(message, RoomPusherEvent::class.java)
        } catch (e: RuntimeException) {
            null
        } ?: return
        if (event == ChatEventType.DONATION) donationPusherEvent.onNext(roomEvent) else roomPusherEvent.onNext(roomEvent)
    }
}
