/*
 * Wraps the received and sent donation lists found under the response's data key.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep

@Keep
data class GetDonationResponse (
    val data: DonationSentOrReceived)
