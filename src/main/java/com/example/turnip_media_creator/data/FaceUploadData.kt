/*
 * Parcelable face upload record whose url alone is mutable; the profile and phone fields are
 * nullable.
 */
package com.example.turnip_media_creator.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FaceUploadData(
    val index: Int,
    var url: String,
    val profileId: String?,
    val profileName: String?,
    val phoneNumber: String?
) : Parcelable
