package appupdate

import com.example.turnip_media_creator.data.CustomZapAsset
import com.example.turnip_media_creator.data.OverlayCategory

/**
 * What the zap creator screens share: the stickers, covers and cover categories handed over when
 * the creator is launched, and the flags one editor screen leaves for the next.
 */
object AppState {
    var stickersList: List<Any>? = null
    var overlaysList: List<Any>? = null
    var zapItems: List<Any>? = null

    val stickers: List<CustomZapAsset>? get() = stickersList?.filterIsInstance<CustomZapAsset>()
    val customZapAssets: List<CustomZapAsset>? get() = overlaysList?.filterIsInstance<CustomZapAsset>()
    val zapAssets: List<CustomZapAsset>? get() = customZapAssets
    val overlays: List<CustomZapAsset>? get() = customZapAssets
    val overlayCategories: List<OverlayCategory>? get() = zapItems?.filterIsInstance<OverlayCategory>()

    var coversEnabled = false
    var openTextTool = false
    var openOverlayTool = false
    var overlaySelected = false
    var multipleOverlays = false
}
