/*
 * Updates the profile's streaming platforms when the StreamMe data changes, and hides the loading
 * view afterwards in every case. A non-null response stores its streaming accounts, when present,
 * in the shared view model before the platform views are set up on the given view. A null response
 * removes YouTube from the shared platform list without touching the views.
 */
package app.profile2

import android.view.View
import androidx.lifecycle.Observer
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.user.ProfileFragment

class StreamMeObserver(private val fragment: ProfileFragment, private val view: View) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        val response = value as StreamMeDataResponse?
        if (response != null) {
            val accounts = response.data.streamingAccounts
            if (accounts != null) {
                fragment.sharedViewModel.setStreamingAccounts(accounts)
            }
            fragment.setupStreamingPlatforms(view)
        } else {
            fragment.sharedViewModel.streamingPlatforms.remove(StreamerSharedViewModel.StreamingPlatform.YOUTUBE)
        }
        fragment.findCachedViewById(ViewIds.loading_view).visibility = View.GONE
    }
}
