/*
 * Handles clicks on the stream preview's info bar controls: each click tracks an analytics
 * property, dismisses the tooltip and opens the same bottom sheet. Kind 0 opens the sheet with no
 * arguments, and any other kind passes shouldOpenInfoBarSetting as true.
 */
package app.streamer.overlay

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import com.skydoves.balloon.Balloon
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

class StreamPreviewClickListener(
    val fragment: StreamerOverlayWidgetFragment,
    val tooltipHelper: Lazy<Balloon?>,
    val kind: Int
) : View.OnClickListener {
    override public fun onClick(view: View) {
        when (kind) {
            0 -> {
                AnalyticsApiImpl.trackProperty(
                            fragment.requireContext(),
                            "(Stream Preview)",
                                Property("Info Bar", "Click Change Infobar")
                        )
                // Reading the Lazy's value runs its initializer if it has not run yet, so the
                // tooltip may be created just to be dismissed.
                tooltipHelper.value?.dismiss()
                fragment.findNavController()
                    .navigate(R.id.action_StreamerOverlayWidgetFragment_to_IxraRixWidgetBottomSheetFragment, null)
            }
            else -> {
                AnalyticsApiImpl.trackProperty(
                            fragment.requireContext(),
                    "(Stream Preview)",
                                Property("Info Bar", "Click Edit Details Infobar")
                        )
                tooltipHelper.value?.dismiss()
                // This is the same destination as kind 0; only the argument bundle differs.
                fragment.findNavController()
                    .navigate(
                        R.id.action_StreamerOverlayWidgetFragment_to_IxraRixWidgetBottomSheetFragment,
                        bundleOf(Pair("shouldOpenInfoBarSetting", true))
                    )
            }
        }
    }

}
