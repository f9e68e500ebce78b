package app.infobar

/** State of the custom overlay download that InfoBarModel runs. */
enum class DownloadState2 {
    DOWNLOADING,
    DOWNLOAD_SUCCESS,
    DOWNLOAD_FAILURE
}
