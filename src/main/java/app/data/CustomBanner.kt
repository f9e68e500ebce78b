package app.data

/** A banner image the streamer picked; url is its file path or content uri. */
data class CustomBanner(val url: String?)
