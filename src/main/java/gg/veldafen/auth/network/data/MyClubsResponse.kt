/*
 * Outermost wrapper whose data field may be null, so callers must handle a missing club list.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep

@Keep
data class MyClubsResponse(
        val data : MyClubsList?,
)
