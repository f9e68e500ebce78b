package com.appsflyer.internal

import android.content.Context
import android.view.View
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import tooltips.TooltipBuilder

/**
 * Project code that R8 merged into a class under this library package name (it is in no served
 * jar): a delayed task that shows a one-time tooltip over [anchor]. Kind 7: the stream preview's
 * widget button.
 */
class WidgetTooltipTask(val context: Context, val target: Any, val anchor: View, val kind: Int) : Runnable {
    override fun run() {
        val fragment = target as StreamerOverlayWidgetFragment
        // The fragment may have left the screen during the delay.
        if (fragment.view == null) return
        val text = context.getString(R.string.overlay_widget_tooltip_text)
        // Stored so that the preview shows the tooltip only once.
        Prefs.putString("tooltip_text", text)
        TooltipBuilder(text).build(context, fragment.viewLifecycleOwner).showAlignTop(anchor)
    }
}
