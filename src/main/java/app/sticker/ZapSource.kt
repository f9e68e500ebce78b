package app.sticker

/** Where a person tagged on a zap comes from; a tag from the phone's contacts has no club page. */
enum class ZapSource(val value: String) {
    CONTACT("contact")
}
