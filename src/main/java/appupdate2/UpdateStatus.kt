package appupdate2

/** The install status of an update, as InAppUpdater reports it. */
enum class UpdateStatus {
    PENDING,
    DOWNLOADING,
    INSTALLING,
    INSTALLED,
    FAILED,
    CANCELED,
    DOWNLOADED,
    UNKNOWN
}
