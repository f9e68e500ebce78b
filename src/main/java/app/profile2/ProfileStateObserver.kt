package app.profile2

import com.pixplicity.easyprefs.library.Prefs

import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import app.tour.NewFeatureTour
import app.registry.ServiceRegistry
import gg.veldafen.android.R.id as ViewIds
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.StatefulResult
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.ui.user.ProfileFragment

/**
 * Variant 0 expects a String and only shows the loading view. Other variants track a
 * StatefulResult.
 */
class ProfileStateObserver(private val fragment: ProfileFragment, private val variant: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (variant) {
            0 -> {
                value as String
                fragment.findCachedViewById(ViewIds.loading_view).visibility = View.VISIBLE
            }
            else -> {
                val result = value as StatefulResult<*>
                if (result is Success) {
                    fragment.findCachedViewById(ViewIds.loading_view).visibility = View.GONE
                    // The server ended the session: the stored prefs go (its token, the phone and name
                    // steps' flags), so the restarted app opens at phone sign-up for the next user.
                    Prefs.clear()
                    Prefs.putBoolean("NEW_FEATURE_NUMBER_3", false)
                    // On success the shared state, cached items and profile and club data are
                    // reset, then the app restarts only if the navigator is registered.
                    fragment.sharedViewModel.resetState()
                    fragment.sharedViewModel.cachedItems.clear()
                    fragment.sharedViewModel.profileState.value = null
                    fragment.sharedViewModel.sessionState.value = null
                    val tour = ServiceRegistry.getService(NewFeatureTour::class.java)
                    if (tour != null) {
                        val activity = fragment.requireActivity()
                        tour.restartApp(activity)
                    }
                } else if (result is Loading) {
                    fragment.findCachedViewById(ViewIds.loading_view).visibility = View.VISIBLE
                } else if (result is Failed) {
                    // On failure the sheet closes and loading hides before the toast, so no
                    // spinner stays on screen behind the message.
                    fragment.bottomSheet?.dismiss()
                    fragment.findCachedViewById(ViewIds.loading_view).visibility = View.GONE
                    Toast.makeText(
                        fragment.requireContext(),
                        "Something went wrong, please try again",
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}
