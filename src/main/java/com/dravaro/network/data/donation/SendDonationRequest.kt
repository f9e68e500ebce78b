/*
 * Request body giving the id of the item a donation is sent for.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep

@Keep
class SendDonationRequest (
    val itemId: String
)
