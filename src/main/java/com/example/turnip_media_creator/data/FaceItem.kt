/*
 * Face entry with index, name and icon URL, passable as Parcelable or Serializable.
 */
package com.example.turnip_media_creator.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Keep
@Parcelize
data class FaceItem(
    val index: Int,
    val name: String,
    val faceIconUrl: String
) : Parcelable, Serializable
