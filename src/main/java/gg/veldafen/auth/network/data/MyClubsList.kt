/*
 * Wraps the club list, which is non-null but may be empty.
 */
package gg.veldafen.auth.network.data

import androidx.annotation.Keep

@Keep
data class MyClubsList(
        val clubs : List<MyClubInfo>,
)
