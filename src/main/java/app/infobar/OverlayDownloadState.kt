package app.infobar

/** State of the custom overlay download that InfoBarModel runs. */
enum class OverlayDownloadState {
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILURE
}
