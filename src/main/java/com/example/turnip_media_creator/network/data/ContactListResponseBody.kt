/*
 * Wraps the contact entries with invite text, link and image; inviteRedeemedCount and
 * userUploadedImage may be null.
 */
package com.example.turnip_media_creator.network.data

import androidx.annotation.Keep

@Keep
data class ContactListResponseBody(
    val contacts: List<ContactList>,
    val inviteText: String,
    val inviteLink: String,
    val inviteImageUrl: String,
    val inviteRedeemedCount: Int?,
    val userUploadedImage: String?
)
