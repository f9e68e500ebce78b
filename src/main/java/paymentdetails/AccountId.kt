package paymentdetails

/** The payment and social handles a streamer can show on the stream's info bar. */
enum class AccountId(val title: String, val hint: String) {
    PAYTM("Paytm", "Paytm number"),
    UPI_HANDLE("UPI", "UPI ID"),
    TWITTER_HANDLE("Twitter", "Twitter handle"),
    INSTAGRAM_HANDLER("Instagram", "Instagram handle"),
    FACEBOOK_HANDLE("Facebook", "Facebook handle")
}
