/*
 * Observes two kinds of value for the setup fragment. With kind 0, a true Boolean navigates to the
 * overlay widget and then resets permissionsGranted to false. Every other kind handles a
 * StreamMeDataResponse for StreamingPlatform.FACEBOOK, but only while the view lifecycle is
 * RESUMED.
 */
package app.streamsetup

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.pixplicity.easyprefs.library.Prefs
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel.StreamingPlatform
import gg.veldafen.streamer.ui.elveRel.gameSelect.StreamMeDataResponse
import gg.veldafen.streamer.ui.elveRel.gameStreamDescription.StreamerSetupFragment

class StreamAccountObserver(
    val fragment: StreamerSetupFragment,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(obj: Any?) {
        when (kind) {
            0 -> {
                val value = obj as Boolean?
                if (value != null && value) {
                    fragment.navigateToOverlayWidget()
                    // Resetting the flag after navigating means only a fresh true triggers the
                    // navigation again.
                    fragment.viewModel.permissionsGranted.value = false
                }
            }
            else -> {
                // A non-null response stores its accounts when present, selects the Facebook
                // account and sets isFacebookEnabled to true. A null response falls back to the
                // run block.
                val account = obj as StreamMeDataResponse?
                if (fragment.viewLifecycleOwner.lifecycle.currentState == Lifecycle.State.RESUMED) {
                    account?.let {

                        it.data.streamingAccounts?.let { accounts ->
                            fragment.viewModel.setStreamingAccounts(accounts)
                        }

                        // fails fast when the fragment is no longer attached
                        fragment.requireActivity()
                        fragment.selectFacebookAccount()
                        fragment.viewModel.isFacebookEnabled.value = true
                    } ?: run {
                        val preferences = Prefs.getPreferences()
                            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
                        // A picker needs all three of these: a stored access_token, a non-empty
                        // value for it, and FACEBOOK accounts in the view model. Either Prefs
                        // lookup throws RuntimeException if Prefs was not built.
                        val canPick = preferences.contains("access_token")
                                && (Prefs.getPreferences()
                                    ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate."))
                                    .getString("access_token", "")!!.isNotEmpty()
                                && fragment.viewModel.getAccounts(StreamingPlatform.FACEBOOK) != null

                        if (canPick) {
                            fragment.showAccountPicker(StreamingPlatform.FACEBOOK)

                            // Returning here leaves the switch on while the picker is open.
                            // Reaching the lines below unchecks switchFb, removes FACEBOOK and
                            // clears isFacebookEnabled.
                            return@run
                        }

                        (fragment.findCachedViewById(R.id.switchFb) as SwitchCompat).isChecked = false
                        fragment.viewModel.streamingPlatforms.remove(StreamingPlatform.FACEBOOK)
                        fragment.viewModel.isFacebookEnabled.value = false
                    }
                }
            }
        }
    }
}
