/*
 * Routes a Boolean LiveData value by kind: 0 passes it to the fragment's setMicEnabled, and any
 * other kind shows or hides the loading view directly, without the download check that
 * CameraStateObserver makes.
 */
package app.streamer.overlay

import android.view.View
import androidx.lifecycle.Observer
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment

class OverlayBooleanObserver(
    val fragment: StreamerOverlayWidgetFragment,
    val kind: Int
) : Observer<Any?> {
    public override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val enabled = (value as Boolean)
                this.fragment.setMicEnabled(enabled)
            }
            else -> {
                val isLoading = (value as Boolean)
                fragment.findCachedViewById(R.id.loading_view).setVisibility(if (isLoading) View.VISIBLE else View.GONE)
            }
        }
    }

}
