/*
 * One banner with a required image URL and an optional imageCTA value, Parcelable and
 * Serializable.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@kotlinx.parcelize.Parcelize
@Keep
data class Banners(
    val imageUrl: String,
    val imageCTA: String?
) : Parcelable, Serializable
