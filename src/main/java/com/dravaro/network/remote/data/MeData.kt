/*
 * Holds the signed-in user's profile as parsed from JSON: access and Firebase tokens, contact and
 * KYC details, clubs, feature flags and app header branding.
 */
package com.dravaro.network.remote.data

import androidx.annotation.Keep
import gg.veldafen.auth.network.data.MyClubInfo
import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags

@Keep
data class MeData(
    val __v: Int?,
    val _id: String?,
    val accessToken: String,
    val createdAt: String?,
    val email: String?,
    val emailVerified: Boolean?,
    val firstName: String?,
    val lastName: String?,
    val profilePicUrl: String?,
    val streamingAccounts: List<StreamingAccount>?,
    val streamkey: String?,
    val type: String?,
    val updatedAt: String?,
    val newUser: Boolean,
    val socialInfo: SocialInfo?,
    val featureFlags: FeatureFlags?,
    val kycStatus: String?,
    val kycDetails: KYCInfo?,
    val firebaseToken: String,
    val clubs: List<MyClubInfo>,
    val phoneNumber: String?,
    val phoneNumberRequired: Boolean,
    var onboarded: Boolean,
    val name: String,
    val contactList: String?,
    val appHeaderText: String?,
    val appIconUrl: String?,
) {
}
