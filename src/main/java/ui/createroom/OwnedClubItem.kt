/*
 * Pairs a Club with a mutable selected flag. Equality and the hash use both fields, so the same
 * club stops comparing equal to its earlier self once its flag changes.
 */
package ui.createroom

import com.dravaro.network.data.roomhome.Club

class OwnedClubItem(
     val club : Club, var selected : Boolean
) {
    override fun toString(): String {
        return "OwnedClubListItem(club=$club, isSelected=$selected)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OwnedClubItem) return false
        if (club != other.club) return false
        if (selected != other.selected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = club.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        return result
    }
}
