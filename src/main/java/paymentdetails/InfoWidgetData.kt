package paymentdetails

/**
 * Pairs a shown string value with the account type it belongs to.
 */
data class InfoWidgetData(val value: String, val infoType: AccountId)
