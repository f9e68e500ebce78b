/*
 * Immutable row data for one donation; amount is display text, not a number.
 */
package app.donation2

data class DonationOverlayModel(
        val userImageUrl: String,
        val userName: String,
        val userDetail: String,
        val amount: String,
        val platform: String,
        val donationImageUrl: String)
