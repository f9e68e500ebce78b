/*
 * Routes one event message by its type to the matching view model on the controller, decoding JSON
 * where the type needs it. Subscription and chat events prepend a model to the view model's list
 * and republish that same list, stats events copy viewer counts into fields and live data,
 * donations are passed on raw, and reconnect events raise a flag and log to analytics. Chat events
 * can also raise a popup toast. Other types are ignored.
 */
package overlay

import android.content.Context
import android.os.Build
import app.analytics3.Analytics
import app.registry.ServiceRegistry
import analytics.CustomToastCoroutine
import analytics.ToastOverlay
import chat.events.ChatEventType
import chatoverlay.ChatOverlayModel
import chatoverlay.ChatViewModel
import gg.veldafen.streamer.data.TurnipToastModel
import gg.veldafen.streamer.ui.overlay.expanded.footer.StatsEntity
import gg.veldafen.streamer.ui.overlay.expanded.panel.chatOverlay.ChatEntity
import gg.veldafen.streamer.ui.overlay.expanded.panel.subscribersOverlay.SubscriptionEntity
import subscribers.SubscribersOverlayModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal suspend fun parseJsonCoroutine(manager: OverlayController, type: ChatEventType, message: String, context: Context) {
    when (type) {
        ChatEventType.SUBSCRIPTION -> {
            val mapper = manager.subscriberViewModel
            // Undecodable or null JSON returns early, so the list and live data stay unchanged.
            val entity: SubscriptionEntity = mapper.subscriptionAdapter.fromJson(message) ?: return
            val items = mapper.items
            items.add(0, SubscribersOverlayModel(entity.user?.profilePicUrl ?: "", entity.user?.name ?: "", entity.user?.name ?: ""))
            mapper.itemsLiveData.value = items
        }
        ChatEventType.STATS -> {
            val overlay = manager.overlayViewModel
            val statsEntity: StatsEntity = overlay.statsAdapter.fromJson(message) ?: return
            // totalViewers feeds the bitrate pair and currentViewers the audio pair, each falling
            // back to 0 when payload or field is missing.
            overlay.bitrateValue = statsEntity.payload?.totalViewers ?: 0
            overlay.bitrateLiveData.value = statsEntity.payload?.totalViewers ?: 0
            overlay.audioValue = statsEntity.payload?.currentViewers ?: 0
            overlay.audioLiveData.value = statsEntity.payload?.currentViewers ?: 0
        }
        ChatEventType.DONATION -> {
            val dataSource = manager.donationViewModel
            dataSource.onDonationReceived(context, message)
        }
        ChatEventType.RECONNECT -> {
            manager.overlayViewModel.reconnectLiveData.value = true
            val analytics = ServiceRegistry.getService(Analytics::class.java)
            analytics?.track(context, "Force reconnect pusher event received")
        }
        ChatEventType.CHAT -> {
            val chatViewModel: ChatViewModel = manager.chatViewModel
            val entity: ChatEntity = chatViewModel.chatEntityAdapter.fromJson(message) ?: return
            val messages = chatViewModel.messages
            // Index 0 keeps the newest message first; missing fields become empty strings.
            messages.add(0, ChatOverlayModel(entity.user?.profilePicUrl ?: "", entity.user?.name ?: "", entity.payload?.message?.text ?: "", entity.platform ?: ""))
            chatViewModel.messagesLiveData.value = chatViewModel.messages
            val chatName = entity.user?.name ?: ""
            val chatMessage = entity.payload?.message?.text ?: ""
            if (chatViewModel.chatPopupEnabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    var toastMessage = "$chatName: $chatMessage"
                    // 1 is the portrait orientation constant of Android's Configuration.
                    val isPortrait = context.resources.configuration.orientation == 1
                    GlobalScope.launch(Dispatchers.Main, block = CustomToastCoroutine(context, isPortrait, toastMessage))
                } else {
                    // From Android R on, toasts go through a shared queue so only one shows at a
                    // time.
                    val queue = chatViewModel.queue
                    val toastMessage = "$chatName: $chatMessage"
                    val item = TurnipToastModel(toastMessage)
                    // The lock makes adding an item and checking or setting isToastShowing one
                    // step, so only one caller starts the display chain.
                    synchronized(queue.lock) {
                        queue.chatsToastQueue.add(item)
                        try {
                            // A failure here is swallowed, so queueing still goes on.
                            ToastOverlay.showOverlay(context)
                        } catch (e: Exception) {
                        }
                        if (!queue.isToastShowing) {
                            queue.isToastShowing = true
                            // remove takes the head, which is the item just added when the queue
                            // was empty before.
                            queue.enqueueToast(queue.chatsToastQueue.remove())
                        }
                    }
                }
            }
        }
        else -> {}
    }
}
