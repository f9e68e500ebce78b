/*
 * Holds five optional stream choices (microphone, camera, overlay banner type, info bar and custom
 * banner) as one value, with equality, hashing and text output based on all five fields. Getter
 * methods and some read-only properties both expose the same stored fields.
 */
package gg.veldafen.streamer.ui.elveRel.streamView.model

import app.data.CustomBanner
import app.streamer.overlay.BannerType
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar

class StreamSelections(
    private val micEnabled: Boolean?,
    private val camEnabled: Boolean?,
    private val overlayBannerType: BannerType?,
    private val infoBar: InfoBar?,
    private val customBanner: CustomBanner?,
) {
    fun getCamEnabled(): Boolean? = camEnabled

    fun getCustomBanner(): CustomBanner? = customBanner

    fun getInfoBar(): InfoBar? = infoBar

    fun getMicEnabled(): Boolean? = micEnabled

    fun getOverlayBannerType(): BannerType? = overlayBannerType

    /**
     * These three properties return the same fields as getCamEnabled, getOverlayBannerType and
     * getInfoBar. The microphone and custom banner have only the getter methods.
     */
    val cameraEnabled get() = camEnabled
    val bannerType get() = overlayBannerType
    val infoBarBanner get() = infoBar


    /**
     * Two selections are equal only when all five fields match. A null field matches only another
     * null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StreamSelections) return false

        if (micEnabled != other.micEnabled) return false
        if (camEnabled != other.camEnabled) return false
        if (overlayBannerType != other.overlayBannerType) return false
        if (infoBar != other.infoBar) return false
        if (customBanner != other.customBanner) return false

        return true
    }

    /**
     * Combines the five fields in the same order that equals compares them, with a multiplier of
     * 31. A null field adds 0, so selections that are equal always get the same hash.
     */
    override fun hashCode(): Int {
        var result = micEnabled.hashCode()
        result = 31 * result + camEnabled.hashCode()
        result = 31 * result + overlayBannerType.hashCode()
        result = 31 * result + infoBar.hashCode()
        result = 31 * result + customBanner.hashCode()
        return result
    }

    override fun toString(): String = "StreamSelections(" +
            "micEnabled=$micEnabled, " +
            "camEnabled=$camEnabled, " +
            "overlayBannerType=$overlayBannerType, " +
            "infoBar=$infoBar, " +
            "customBanner=$customBanner)"
}
