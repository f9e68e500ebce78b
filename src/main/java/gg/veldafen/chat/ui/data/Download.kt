/*
 * Serializable pair of a download's state text and saved file URI.
 */
package gg.veldafen.chat.ui.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Download(
    val downloadState: String,
    val fileSavedUri: String
) : Serializable
