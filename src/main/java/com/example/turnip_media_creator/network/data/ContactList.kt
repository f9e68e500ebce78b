/*
 * Holds one contact entry from a contact-list response; both follow states and the uploaded image
 * can be reassigned in place.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class ContactList(
    val _id: String,
    val phoneNumber: String,
    val userId: String,
    val createdAt: String,
    val favourite: Boolean,
    val name: String,
    val priority: Int,
    val followed: Boolean,
    var profileFollowState: String,
    var myFollowState: String,
    val `private`: Boolean,
    val onboarded: Boolean,
    val profileId: String,
    var userUploadedImage: String?
)
