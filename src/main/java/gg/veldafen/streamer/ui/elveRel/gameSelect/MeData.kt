/*
 * Mutable record whose properties are mostly nullable with null defaults, plus two lateinit tokens
 * and a non-null newUser flag. It is a plain class, not a data class, so toString, hashCode and
 * equals are written by hand, and each walks the same 21 properties. Adding or removing a property
 * means updating all three together. All three read the lateinit tokens, so calling any of them
 * before firebaseToken and accessToken are assigned throws UninitializedPropertyAccessException.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

class MeData {
    var _id:String? = null
    var createdAt:String? = null
    var email: String? = null
    var emailVerified: Boolean? = null
    var firstName: String? = null
    var lastName: String? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException; unlike its
     * neighbours it has no null default.
     */
    lateinit var firebaseToken:String
    var overlayUrl: List<String>? = null
    var profilePicUrl: String? = null
    /**
     * List equality and hashing defer to each StreamingAccount's own equals and hashCode, so those
     * decide whether two MeData objects match here.
     */
    var streamingAccounts: List<StreamingAccount>? = null
    var streamkey: String? = null
    var type: String? = null
    var updatedAt: String? = null
    var __v: Int? = null
    /**
     * The same lateinit rule as firebaseToken applies: assign it before calling toString, hashCode
     * or equals.
     */
    lateinit var accessToken:String
    /**
     * This flag is non-null with a false default, so hashCode can fold it in as a plain 1 or 0.
     */
    var newUser: Boolean = false
    var featureFlags: FeatureFlags? = null
    var socialInfo: SocialInfo? = null
    var customOverlay: Boolean? = null
    var kycStatus: String? = null
    var kycDetails: KYCInfo? = null

    /**
     * Prints every property in a fixed order with firebaseToken last; unset nullable properties
     * print as null.
     */
    override fun toString(): String {
        return "MeData(__v=$__v, _id=$_id, accessToken=$accessToken, createdAt=$createdAt, email=$email, overlayUrl=$overlayUrl, emailVerified=$emailVerified, firstName=$firstName, lastName=$lastName, profilePicUrl=$profilePicUrl, streamingAccounts=$streamingAccounts, streamkey=$streamkey, type=$type, updatedAt=$updatedAt, newUser=$newUser, featureFlags=$featureFlags, socialInfo=$socialInfo, customOverlay=$customOverlay, kycStatus=$kycStatus, kycDetails=$kycDetails, firebaseToken=$firebaseToken)"
    }

    /**
     * Combines the 21 properties in their numbered order with the multiply-by-31 scheme; a null
     * property contributes 0 through Kotlin's nullable hashCode. Int arithmetic wraps on overflow
     * instead of failing. Example: two objects that differ only in newUser differ by 1 at step 15,
     * and that difference passes through six more multiplications, so their hashes differ by 31^6
     * = 887,503,681.
     */
    override fun hashCode(): Int {
        var result = __v.hashCode()                                                        // 1
        result = 31 * result + _id.hashCode()                                              // 2
        result = 31 * result + accessToken.hashCode()                                      // 3
        result = 31 * result + createdAt.hashCode()                                        // 4
        result = 31 * result + email.hashCode()                                            // 5
        result = 31 * result + overlayUrl.hashCode()                                              // 6
        result = 31 * result + emailVerified.hashCode()                                    // 7
        result = 31 * result + firstName.hashCode()                                        // 8
        result = 31 * result + lastName.hashCode()                                         // 9
        result = 31 * result + profilePicUrl.hashCode()                                    // 10
        result = 31 * result + streamingAccounts.hashCode()                                // 11
        result = 31 * result + streamkey.hashCode()                                        // 12
        result = 31 * result + type.hashCode()                                             // 13
        result = 31 * result + updatedAt.hashCode()                                        // 14
        // Maps the flag straight to 1 or 0 instead of calling Boolean.hashCode.
        result = 31 * result + (if (newUser) 1 else 0)                                     // 15
        result = 31 * result + featureFlags.hashCode()                                     // 16
        result = 31 * result + socialInfo.hashCode()                                       // 17
        result = 31 * result + customOverlay.hashCode()                                       // 18
        result = 31 * result + kycStatus.hashCode()                                        // 19
        result = 31 * result + kycDetails.hashCode()                                       // 20
        result = 31 * result + firebaseToken.hashCode()                                    // 21
        return result
    }

    /**
     * Returns true at once for the same instance and false for anything that is not a MeData.
     * Otherwise it compares the same 21 properties as hashCode with == and stops at the first
     * mismatch. Keeping both lists aligned is what makes equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeData) return false

        if (__v != other.__v) return false                                                 // 1
        if (_id != other._id) return false                                                 // 2
        if (accessToken != other.accessToken) return false                                 // 3
        if (createdAt != other.createdAt) return false                                     // 4
        if (email != other.email) return false                                             // 5
        // The lists match only if they hold equal elements in the same order.
        if (overlayUrl != other.overlayUrl) return false                                   // 6
        if (emailVerified != other.emailVerified) return false                             // 7
        if (firstName != other.firstName) return false                                     // 8
        if (lastName != other.lastName) return false                                       // 9
        if (profilePicUrl != other.profilePicUrl) return false                             // 10
        if (streamingAccounts != other.streamingAccounts) return false                     // 11
        if (streamkey != other.streamkey) return false                                     // 12
        if (type != other.type) return false                                               // 13
        if (updatedAt != other.updatedAt) return false                                     // 14
        if (newUser != other.newUser) return false                                         // 15
        if (featureFlags != other.featureFlags) return false                               // 16
        if (socialInfo != other.socialInfo) return false                                   // 17
        if (customOverlay != other.customOverlay) return false                             // 18
        if (kycStatus != other.kycStatus) return false                                     // 19
        if (kycDetails != other.kycDetails) return false                                   // 20
        if (firebaseToken != other.firebaseToken) return false                             // 21

        return true
    }
}
