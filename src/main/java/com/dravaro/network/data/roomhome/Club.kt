/*
 * Holds one club's details; Parcelize generates the Parcelable implementation for it.
 */
package com.dravaro.network.data.roomhome

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Club(
    val _id: String,
    val name: String,
    val roomCount: Int?,
    val turnipClub: Boolean = false,
    val thumbnailUrl: String?,
    val owner: Boolean?,
    val score: Double?
) : Parcelable
