/*
 * Base for drawables that look up one of the listed font assets by id and wrap its typeface in a
 * DrawableFont, used for measuring and drawing text.
 */
package ly.img.android.pesdk.backend.smart

import android.content.Context

import ly.img.android.pesdk.backend.decoder.vector.CanvasDecoderDrawable
import ly.img.android.pesdk.backend.model.config.FontAsset
import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.kotlin_extension.requireAssetById

abstract class SmartSticker(context: Context) : CanvasDecoderDrawable(context) {
    /**
     * Each constant's id names the FontAsset fetched through assets.
     */
    enum class Font(val id: String) {
        OpenSans("imgly_font_open_sans_bold"),
        NunitoBold("imgly_font_nunito_bold")
    }

    fun getDrawableFont(font: Font): DrawableFont =
            DrawableFont(
                    assets.requireAssetById(FontAsset::class, font.id)
                            .typeface
            )
}
