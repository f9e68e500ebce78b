/*
 * Builds the app's user record from MeData, replacing missing strings with empty values.
 */
package gg.veldafen.streamer.network.enitity

import gg.veldafen.streamer.ui.elveRel.gameSelect.FeatureFlags
import gg.veldafen.streamer.ui.elveRel.gameSelect.KYCInfo
import gg.veldafen.streamer.ui.elveRel.gameSelect.MeData

data class UserInfo(
    val accessToken: String,
    val id: String,
    val name: FullName,
    val email: String,
    val profilePicUrl: String,
    val featureFlags: FeatureFlags?,
    val kycStatus: String?,
    val kycDetails: KYCInfo?,
    val firebaseToken: String?,
) {
    companion object {
        /**
         * Null id, names, email and picture URL become empty strings; accessToken is passed as is,
         * and flags, KYC fields and firebaseToken stay nullable.
         */
        fun fromMeData(data: MeData): UserInfo {
            return UserInfo(
                data.accessToken,
                data._id ?: "",
                FullName(data.firstName ?: "", data.lastName ?: ""),
                data.email ?: "",
                data.profilePicUrl ?: "",
                data.featureFlags,
                data.kycStatus,
                data.kycDetails,
                data.firebaseToken,
            )
        }
    }
}

/**
 * Holds first and last name, each empty when MeData lacks it.
 */
data class FullName(val first: String, val last: String)
