/*
 * Predicate that is true for any interest whose _id equals the clicked interest's _id, passed to
 * removeIf.
 */
package app.interest

import gg.veldafen.auth.network.data.UserInterestObject

import java.util.function.Predicate

class ClickedInterestPredicate(private val clickedInterest: UserInterestObject) :
    Predicate<UserInterestObject> {
    override fun test(item: UserInterestObject): Boolean {
        return item._id == clickedInterest._id
    }
}
