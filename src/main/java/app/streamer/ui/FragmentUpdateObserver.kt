package app.streamer.ui

import android.view.View
import androidx.lifecycle.Observer
import app.infobar.OverlayDownloadState
import app.streamer.overlay.findCachedViewById
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

/** The stream preview's loading view follows the overlay download (kind 2). */
class FragmentUpdateObserver(val fragment: StreamerOverlayWidgetFragment, val kind: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // After the download the view stays up only while the preview itself is still loading.
        val loading = value == OverlayDownloadState.DOWNLOADING || fragment.overlayViewModel.isOverlayLoading.value == true
        fragment.findCachedViewById(R.id.loading_view).visibility = if (loading) View.VISIBLE else View.GONE
    }
}
