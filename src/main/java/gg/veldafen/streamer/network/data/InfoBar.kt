/*
 * Pairs an optional infobar id with an optional SocialInfo, giving value equality over both.
 */
package gg.veldafen.streamer.network.data

import gg.veldafen.streamer.ui.elveRel.gameSelect.SocialInfo

class InfoBar(
    private val infobarId: String?,
    private val socialInfo: SocialInfo?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is InfoBar) {
            return false
        }
        val infoBar = other
        if (infobarId != infoBar.infobarId) {
            return false
        }
        return if (socialInfo != infoBar.socialInfo) {
            false
        } else true
    }

    /**
     * A null part adds 0, so two all-null instances both hash to 0 and also compare equal; the
     * socialInfo part relies on SocialInfo's own equals and hashCode.
     */
    override fun hashCode(): Int {
        val hashCode = infobarId?.hashCode() ?: 0
        val hashCode2 = socialInfo?.hashCode() ?: 0
        return (hashCode * 31) + hashCode2
    }

    override fun toString(): String {
        return "InfoBar(infobarId=$infobarId, socialInfo=$socialInfo)"
    }
}
