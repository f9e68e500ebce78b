package app.profile

/** The kinds of handle a streamer profile lists (payment and social); analytics.PaymentProviderOrdinals maps them. */
enum class HandleType {
    PAYTM,
    UPI_HANDLE,
    TWITTER_HANDLE,
    FACEBOOK_HANDLE,
    INSTAGRAM_HANDLER
}
