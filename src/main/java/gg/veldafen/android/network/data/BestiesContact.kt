/*
 * Describes one contact for the bestie list; name, number and thumbnail may be null, while the
 * added flag and status can change in place.
 */
package gg.veldafen.android.network.data

import besties.BestieListAdapter
import androidx.annotation.Keep

@Keep
data class BestiesContact(
    val name: String?,
    val phoneNumber : String?,
    val photoThumbnailUrl : String?,
    val index: Int,
    var isAddedAsBestie : Boolean,
    var type: BestieListAdapter.BestieStatus
)
