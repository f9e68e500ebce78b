/*
 * Pairs one nullable selected follow user with a mutable list of all selected users.
 */
package gg.veldafen.android.ui.onBoarding.followrecommendation.adapter.data

import androidx.annotation.Keep

@Keep
data class UpdatedUserData(var selectedUser: FollowUserData?, val allSelectedUsers: MutableList<FollowUserData>)
