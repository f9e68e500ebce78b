/*
 * Handles an action on a search-list profile by launching ViewAllDeleteProfileCoroutine on the
 * fragment's scope, passing it the profile and the fragment; the index is ignored.
 */
package com.dravaro.ui.profile.search

import app.feed.ItemActionListener
import com.dravaro.network.data.profile.Profile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ProfileSearchListener(private val fragment: ViewAllProfileSearchFragment) :
    ItemActionListener<Profile> {
    override fun onItemAction(index: Int, data: Profile) {
        fragment.scope.launch(block = ViewAllDeleteProfileCoroutine(data, fragment, null) as suspend CoroutineScope.() -> Unit)
    }
}
