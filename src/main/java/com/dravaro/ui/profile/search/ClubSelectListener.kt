/*
 * Handles an action on a search-list profile by launching ViewAllInsertProfileCoroutine on the
 * fragment's scope and then opening the club details screen with the profile's id as clubId. The
 * coroutine is launched, not awaited, so navigation does not wait for it to finish.
 */
package com.dravaro.ui.profile.search

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import app.feed.ItemActionListener
import com.dravaro.network.data.profile.Profile
import gg.veldafen.android.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ClubSelectListener(private val fragment: ViewAllProfileSearchFragment) :
    ItemActionListener<Profile> {
    override fun onItemAction(index: Int, data: Profile) {
        fragment.scope.launch(block = ViewAllInsertProfileCoroutine(data, null) as suspend CoroutineScope.() -> Unit)
        fragment.findNavController()
            .navigate(
                R.id.clubDetailsFragment,
                bundleOf(
                    Pair("clubId", data.profileId),
                )
            )
    }
}
