package gg.veldafen.streamer.ui.elveRel.streamView

/**
 * [backgroundUrl]   to set the background image for the InfoBar.
 * [imageUri]        optional image URI, null when none is set.
 * */
data class InfoBar(
    val backgroundUrl: String,
    val width: Float,
    val height: Float,
    val userInfoList: List<UserInfo>,
    val type: InfoBarType,
    val imageUri: String?
) {
    /**
     * Fills defaults for everything but the entries and type: an empty background URL, a fixed
     * 637.49 by 26.5 size and no image.
     */
    constructor(
        userInfoList: List<UserInfo>,
        type: InfoBarType
    ) : this(
        backgroundUrl = "",
        width = 637.49f,
        height = 26.5f,
        userInfoList = userInfoList,
        type = type,
        imageUri = null
    )
}
