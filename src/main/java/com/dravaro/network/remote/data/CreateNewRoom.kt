/*
 * Room fields for a create request, kept from shrinking by @Keep; clubId is the only nullable
 * field, so it may be null.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep

@Keep
data class CreateNewRoom (
    val type : String,
    val name : String,
    val thumbnailType : String,
    val thumbnailUrl: String,
    val clubId: String?,
    val roomType: String,
    val privilegedChat: Boolean
)
