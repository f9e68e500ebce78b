/*
 * Shows a club profile picture screen: it inflates a fixed layout, sends back-icon taps to the
 * activity's back handling, and passes each club-details update to a new ObserverDispatcher. The
 * view model is activity-scoped, so its club details match the activity's.
 */
package com.dravaro.ui.club

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.viewModels
import app.club.nav.ClubDetailsViewModel
import app.creator.overlay.ObserverDispatcher
import gg.veldafen.streamer.network.remote.StatefulResult
import com.dravaro.ui.BaseNavFragment
import gg.veldafen.android.R

class ProfilePictureFragment: BaseNavFragment(){

    // Shared with the hosting activity
    private val viewModel by viewModels<ClubDetailsViewModel>(
        ownerProducer = {requireActivity() }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile_picture, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back_icon).setOnClickListener { onBackArrowClick(it) }

        // Observing with the view lifecycle stops updates once this fragment's view is destroyed.
        viewModel.clubDetailsLiveData.observe(viewLifecycleOwner) { onClubDetailsUpdate(it) }
    }

    private fun onBackArrowClick(@Suppress("UNUSED_PARAMETER") v: View){
        // The guard skips the back call when the fragment is not attached to an activity.
        if (isAdded) {
            activity?.onBackPressed()
        }
    }

    private fun onClubDetailsUpdate(data: StatefulResult<*>?) {
        ObserverDispatcher(this, 4).onChanged(data)
    }

    companion object {
        const val initialCount = 0
    }
}
