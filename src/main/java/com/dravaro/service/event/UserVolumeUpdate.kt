/*
 * Records one user's new volume, naming the user by a string uid and an integer agoraId; two
 * updates are equal only when all three fields match.
 */
package com.dravaro.service.event

class UserVolumeUpdate(
    val uid: String,
    val agoraId: Int,
    val newVolume: Int
) {
    override fun toString(): String {
        return "UserVolumeUpdate(uid=$uid, agoraId=$agoraId, newVolume=$newVolume)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserVolumeUpdate) return false

        if (uid != other.uid) return false
        if (agoraId != other.agoraId) return false
        if (newVolume != other.newVolume) return false

        return true
    }

    /**
     * Folds in uid's hash, then agoraId, then newVolume, multiplying by 31 between steps.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + agoraId
        result = 31 * result + newVolume
        return result
    }
}
