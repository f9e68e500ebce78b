/*
 * Nests one CreateNewClub under a single field named data.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class CreateNewClubRequest (
    val data : CreateNewClub
)
