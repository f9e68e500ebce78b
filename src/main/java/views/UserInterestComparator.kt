package views

import gg.veldafen.auth.network.data.UserInterestObject

/** Orders interest topics with the selected ones first; the sort is stable, so ties keep their order. */
object UserInterestComparator {
    val comparator: Comparator<UserInterestObject> = compareByDescending { it.isSelected }
}
