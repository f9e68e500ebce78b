package app.factory

import android.view.View
import android.widget.ImageView
import app.registry.ServiceRegistry
import app.ui.observers.LiveDataObserverDispatcher
import chat.events.ChatListener
import gg.veldafen.android.R
import image.chat.FullScreenImagePagerAdapter
import image.chat.SentImageCallback
import image.chat.SentImageRequestListener

/**
 * Runnable shared by two call sites. The [action] int selects which
 * body runs; [target] and [data] are the captured values.
 */
class ActionRunnable(
    val target: Any,
    val position: Int,
    val action: Int,
    val data: Any
) : Runnable {

    override fun run() {
        when (action) {
            // Action 0 appends the image and refreshes only the row at position.
            0 -> {
                // The image picker library's own case (its adapter); the library serves its copy.
            }
            else -> {
                val view = target as View
                val adapter = data as FullScreenImagePagerAdapter
                val glide = com.bumptech.glide.Glide.with(view.context)
                val images = adapter.images
                // Drop the query part of the URL before loading
                val str = images?.get(position)?.imageUrl?.split("?")?.get(0)
                // str is null when images, the item or its URL is null.
                val requestM = glide.load(str).placeholder(R.drawable.ic_turnip_icon_rounded).listener(SentImageRequestListener(view))
                val diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL
                val requestB = requestM.diskCacheStrategy(diskCacheStrategy).into(view.findViewById<ImageView>(R.id.ivSentImage))

                val options = SentImageCallback(0)
                requestB.getSize(options)

                // The subscription is requested only when a ChatListener is registered. Otherwise
                // only the image loads.
                val chatListener = ServiceRegistry.getService(ChatListener::class.java)
                if (chatListener != null) {
                    val roomId = adapter.roomId
                    val currentClubId = adapter.clubId
                    // pushKey is null when there is no item at position.
                    val pushKey = if (adapter.images?.get(position) != null) adapter.images?.get(position)?.pushKey else null
                    val dispatcher = LiveDataObserverDispatcher(view, 0)
                    chatListener.onSubscriptionRequest(roomId, currentClubId, pushKey, dispatcher)
                }
            }
        }
    }
}
