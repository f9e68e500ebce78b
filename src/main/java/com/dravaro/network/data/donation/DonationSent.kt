/*
 * Models one sent donation: its id and the item object that Gson reads from the JSON key itemId.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DonationSent (
    val _id: String,
    @SerializedName("itemId") val itemDetails: ItemDetails)
