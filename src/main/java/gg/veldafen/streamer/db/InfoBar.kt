/*
 * Pairs an AccountId-typed infoType with its string value.
 */
package gg.veldafen.streamer.db

import paymentdetails.AccountId

data class InfoBar(
    val infoType: AccountId,
    val value: String
)
