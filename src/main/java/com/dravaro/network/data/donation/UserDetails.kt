/*
 * Holds a user's id, name and profile picture URL. Equality, hashing and text output are all built
 * from these three fields.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep

@Keep
data class UserDetails(
    val id: String,
    val name: String,
    val profilePicUrl: String
) {
    override fun hashCode(): Int {
        // Uses the same 31-based fold as the item class. For example, if id, name and URL hash to
        // 1, 2 and 3, the result is (1*31+2)*31+3 = 1026.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + profilePicUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserDetails(id=$id, name=$name, " +
                "profilePicUrl=$profilePicUrl)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDetails) return false
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (id != other.id) return false
        if (name != other.name) return false
        if (profilePicUrl != other.profilePicUrl) return false
        return true
    }
}
