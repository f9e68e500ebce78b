/*
 * Three download states, each carrying a lowercase string value.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep

@Keep
enum class DownloadState(val value: String) {
    DOWNLOADING("downloading"),
    DOWNLOADED("downloaded"),
    FAILED("failed")
}
