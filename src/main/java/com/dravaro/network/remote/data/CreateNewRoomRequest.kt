/*
 * Nests one CreateNewRoom under a single field named data, like CreateNewClubRequest.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class CreateNewRoomRequest(val data : CreateNewRoom)
