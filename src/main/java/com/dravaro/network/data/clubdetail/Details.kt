/*
 * An optional description that can be changed after construction and an optional cover image URL,
 * Parcelable and Serializable.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@kotlinx.parcelize.Parcelize
@Keep
data class Details(
    var description: String?,
    val coverImageUrl: String?
) : Parcelable, Serializable
