/*
 * Serializable record of pricing, inventory counts, state, ids, image URLs and dates held as plain
 * strings, plus an optional RegistrationTemplate.
 */
package com.dravaro.network.data.roomdetails

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Only registrationTemplate may be null; every other property is non-null.
 */
@Keep
data class RegistrationDetails(
    val registrationTemplate: RegistrationTemplate?,
    val inventoryBought: Int,
    val price: Float,
    val commissionPercent: Float,
    val type: String,
    val _id: String,
    val limitedInventory: Boolean,
    val totalInventory: Int,
    val registrationRequired: Boolean,
    val createdBy: String,
    val state: String,
    val parentId: String,
    val parentType: String,
    val createdAt: String,
    val updatedAt: String,
    val __v: Int,
    val imageUrlApp: String,
    val imageUrlStream: String,
):Serializable
