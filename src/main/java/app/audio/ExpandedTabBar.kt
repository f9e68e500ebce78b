/*
 * A tab strip for the expanded overlay. init wires the five containers to onClick, and
 * registerPanels then files each panel under its tab by type. Each click looks up that tab's
 * panel, hands it to TabListener.onPanelSelected and recolors the whole strip so only the clicked
 * tab is highlighted. panelsByTab is the only state kept between calls.
 */
package app.audio

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.donation2.DonationOverlay
import chatoverlay.ChatReplyView
import effects.ReconnectPanel
import gg.veldafen.android.R
import overlay2.RoomOverlayView
import subscribers.SubscribersOverlay
import view.host.ViewProvider

/**
 * Routes clicks on the five tab containers to the listener and restyles every tab. The
 * ExpandedOverlayBase passed in is stored as its TabListener.
 */
class ExpandedTabBar(
    val view: View,
    listener: ExpandedOverlayBase,
) : View.OnClickListener {
    val listener: TabListener = listener
    /**
     * Maps tab container id to panel in insertion order; a later provider of the same type
     * replaces the earlier one.
     */
    val panelsByTab = LinkedHashMap<Int, ViewProvider>()

    init {
        // All five containers must exist in view, because these lookups are not null-checked
        // before setOnClickListener.
        view.findViewById<LinearLayout>(R.id.payments).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.subscribers).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.donations).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.effects).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rooms).setOnClickListener(this)
    }

    /**
     * Files each provider under the tab for its runtime type and ignores providers of any other
     * type. It must run before clicks, or onClick hands null to the listener.
     */
    fun registerPanels(listPanelObject: ArrayList<ViewProvider>) {
        listPanelObject.forEach {
            when (it) {
                is ChatReplyView -> panelsByTab[R.id.payments] = it
                is SubscribersOverlay -> panelsByTab[R.id.subscribers] = it
                is DonationOverlay -> panelsByTab[R.id.donations] = it
                is ReconnectPanel -> panelsByTab[R.id.effects] = it
                is RoomOverlayView -> panelsByTab[R.id.rooms] = it
            }
        }
    }

    /**
     * For one of the five tabs, passes its panel (null if unregistered) to the listener and logs
     * the screen name; for any click, the loop below restyles all five tabs.
     */
    override fun onClick(view: View?) {
        view?.apply {
            val tabId = id
            val panels = panelsByTab
            val listener = this@ExpandedTabBar.listener

            if (tabId == R.id.payments) {
                listener.onPanelSelected(panels[R.id.payments])
                Log.e("AnalyticsApiImpl screen", "Streaming Chats Screen")
            } else if (tabId == R.id.subscribers) {
                listener.onPanelSelected(panels[R.id.subscribers])
                Log.e("AnalyticsApiImpl screen", "Streaming Subscriber Screen")
            } else if (tabId == R.id.donations) {
                listener.onPanelSelected(panels[R.id.donations])
                Log.e("AnalyticsApiImpl screen", "Streaming Donations Screen")
            } else if (tabId == R.id.effects) {
                listener.onPanelSelected(panels[R.id.effects])
                Log.e("AnalyticsApiImpl screen", "Streaming Effects Screen")
            } else if (tabId == R.id.rooms) {
                listener.onPanelSelected(panels[R.id.rooms])
                Log.e("AnalyticsApiImpl screen", "Streaming Rooms Tab Screen")
            }

            // set styles
            listOf(R.id.payments, R.id.subscribers, R.id.donations, R.id.effects, R.id.rooms)
                    .forEach {
                        // The clicked tab gets the accent background and a white label, the rest a
                        // gray background and a turnipGreyMedium label; a click on donations
                        // lights only donations_background and tvDonations, and a click on an id
                        // outside the five leaves every tab gray.
                        val background = when (it) {
                            R.id.payments -> R.id.chat_background
                            R.id.subscribers -> R.id.subscribers_background
                            R.id.donations -> R.id.donations_background
                            R.id.effects -> R.id.effects_background
                            R.id.rooms -> R.id.rooms_background
                            else -> return@forEach
                        }

                        val text = when (it) {
                            R.id.payments -> R.id.tvChats
                            R.id.subscribers -> R.id.tvSubscribers
                            R.id.donations -> R.id.tvDonations
                            R.id.effects -> R.id.tvEffects
                            R.id.rooms -> R.id.tv_rooms
                            else -> return@forEach
                        }
                        // Missing background or label views are skipped by the safe calls.
                        this@ExpandedTabBar.view.findViewById<View>(background)?.setBackgroundResource(
                                if (it == tabId) R.drawable.background_round_corner_accent_18dp
                                else R.drawable.background_rounded_corner_gray_18dp)

                        this@ExpandedTabBar.view.findViewById<TextView>(text)?.setTextColor(
                                if (it == tabId) ContextCompat.getColor(
                                        this@ExpandedTabBar.view.context,
                                        R.color.colorWhite
                                )
                                else ContextCompat.getColor(
                                        this@ExpandedTabBar.view.context,
                                        R.color.turnipGreyMedium
                                )
                        )
                    }
        }
    }

    /**
     * Implemented by the ExpandedOverlayBase passed in; ExpandedPortraitOverlay answers by
     * swapping its content frame.
     */
    interface TabListener {

        fun onPanelSelected(instance: ViewProvider?)
    }
}
