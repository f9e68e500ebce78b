/*
 * Holds one game entry whose fields are all nullable with defaults; @Keep guards it against
 * shrinking, and the Drawable field is JVM-transient.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import android.graphics.drawable.Drawable

import androidx.annotation.Keep

@Keep
data class Games(
    val position: Int? = null,
    val title: String? = null,
    val iconUrl: String? = null,
    val showcaseImageUrl: String? = null,
    val packageName: String? = null,
    val gameplayImageUrl: String? = null,
    @Transient val drawableImage: Drawable? = null
)
