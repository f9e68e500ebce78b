/*
 * An optional title plus an optional banner list, Parcelable through Parcelize and also
 * Serializable.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@kotlinx.parcelize.Parcelize
@Keep
data class About(
    val banners: List<Banners>?,
    val title: String?
) : Parcelable, Serializable
