/*
 * Groups the received and sent donation lists, either of which may be null. Its own equality,
 * hashing and text output treat a null list as a normal value rather than an error.
 */
package com.dravaro.network.data.donation

import androidx.annotation.Keep

@Keep
data class DonationSentOrReceived(
    val received: List<DonationReceived>?,
    val sent: List<DonationSent>?) {
    override fun toString(): String {
        return "DonationSentOrReceived(received=$received, " +
                "sent=$sent)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DonationSentOrReceived) return false
        if (received != other.received) return false
        if (sent != other.sent) return false
        return true
    }

    override fun hashCode(): Int {
        // A null list adds 0, so two null lists hash to 0. With received null and sent empty, the
        // result is 31*0+1 = 1, because an empty List hashes to 1.
        var result = received?.hashCode() ?: 0
        result = 31 * result + (sent?.hashCode() ?: 0)
        return result
    }
}
