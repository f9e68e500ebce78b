package paymentdetails

/**
 * Pairs a shown string value with the account type it belongs to.
 */
data class InfoWidgetData(val value: String, val infoType: AccountId)

/** The order the details screen's save (ViewClickListener 22) builds it in. */
fun InfoWidgetData(infoType: AccountId, value: String) = InfoWidgetData(value, infoType)
