/*
 * A board entry whose image URL and title are both non-null, Parcelable and Serializable.
 */
package com.dravaro.network.data.clubdetail

import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@kotlinx.parcelize.Parcelize
@Keep
data class Boards(
    val imageUrl: String,
    val title: String
) : Parcelable, Serializable
