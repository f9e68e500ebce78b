/*
 * Shows the floating in-app notification layout and hides its container as soon as the view
 * exists. Container lookups are cached by id in a map that onDestroyView empties, so no cached
 * view outlives the view hierarchy it came from.
 */
package gg.veldafen.in_app_notification.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import gg.veldafen.android.R

class InAppFloatingNotificationFragment : Fragment() {
    private val viewCache = LinkedHashMap<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.fragment_in_app_floating_notification, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val containerView = findContainerView(R.id.floating_notification_container)
        if (containerView !== null) {
            (containerView as FrameLayout?)?.visibility = View.GONE
        }
    }

    /**
     * The id serves only as the cache key; on a miss it always searches for
     * floating_notification_container and caches the result if found. It returns null while the
     * fragment has no view.
     */
    fun findContainerView(@IdRes id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View?>(R.id.floating_notification_container)
            ?.let {
                viewCache[id] = it
                return it
        }
    }

    companion object
}
