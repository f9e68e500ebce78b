/*
 * Describes a donated item by price, type, id, app image URL and a limited-inventory flag.
 * Equality and hashing compare all five fields, so two instances are equal only when every field
 * matches.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep

@Keep
data class ItemDetails(
    val price: Int,
    val type: String,
    val _id: String,
    val imageUrlApp: String,
    val limitedInventory: Boolean
) {
    override fun hashCode(): Int {
        // Each field is folded in with a multiplier of 31, and Int overflow wraps silently. For
        // example, with price 10, three strings hashing to 0 and a true flag, the running result
        // is 310, 9610, 297910, then 297910*31+1 = 9235211.
        var result = price.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + _id.hashCode()
        result = 31 * result + imageUrlApp.hashCode()
        result = 31 * result + (if (limitedInventory) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ItemDetails(price=$price, type=$type, _id=$_id, " +
                "imageUrlApp=$imageUrlApp, limitedInventory=$limitedInventory)"
    }

    /**
     * Fields are checked in declaration order, and the first mismatch returns false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemDetails) return false
        if (price != other.price) return false
        if (type != other.type) return false
        if (_id != other._id) return false
        if (imageUrlApp != other.imageUrlApp) return false
        if (limitedInventory != other.limitedInventory) return false
        return true
    }
}
