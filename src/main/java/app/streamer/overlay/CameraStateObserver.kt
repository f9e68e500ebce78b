/*
 * Observes two Boolean LiveData streams for the overlay widget, chosen by kind: 0 records camera
 * on or off in the shared view model and updates the preview card and icon, and any other kind
 * drives the loading view.
 */
package app.streamer.overlay

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import app.infobar.OverlayDownloadState

class CameraStateObserver(
    val fragment: StreamerOverlayWidgetFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // A null or non-Boolean value throws on this cast. The off state uses INVISIBLE,
                // so the camera card keeps its space in the layout.
                val isCameraOn = (value as Boolean)
                this.fragment.sharedViewModel.isCameraOn = isCameraOn
                if (isCameraOn) {
                    (fragment.findCachedViewById(R.id.camera_view_container) as CardView).setVisibility(View.VISIBLE)
                    (fragment.findCachedViewById(R.id.camera) as ImageView)
                            .setImageResource(R.drawable.overlay_widget_screen_camera_on_icon)
                } else {
                    (fragment.findCachedViewById(R.id.camera_view_container) as CardView).setVisibility(View.INVISIBLE)
                    (fragment.findCachedViewById(R.id.camera) as ImageView)
                            .setImageResource(R.drawable.overlay_widget_screen_camera_off_icon)
                }
            }
            else -> {
                // True always shows the loading view; false hides it only while the overlay
                // download is not DOWNLOADING, so a running download keeps it on screen.
                val isLoading = (value as Boolean)
                if (isLoading)
                    fragment.findCachedViewById(R.id.loading_view).setVisibility(View.VISIBLE)
                else if (this.fragment.sharedViewModel.overlayDownloader.downloadState.value != OverlayDownloadState.DOWNLOADING)
                    fragment.findCachedViewById(R.id.loading_view).setVisibility(View.GONE)
            }
        }
    }

}
