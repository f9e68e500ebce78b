/*
 * Club fields for a create request, and @Keep stops code shrinking from renaming them.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class CreateNewClub(
    val type: String,
    val name: String,
    val thumbnailType:String,
    val thumbnailUrl: String
)
