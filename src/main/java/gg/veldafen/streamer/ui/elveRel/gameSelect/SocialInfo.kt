/*
 * Holds optional payment and social handles as an immutable value, built from MeData through the
 * companion factory.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

data class SocialInfo(
    val paytm: String?,
    val upiHandle: String?,
    val twitterHandle: String?,
    val facebookHandle: String?,
    val instagramHandle: String?
) {
    companion object {
        /**
         * Returns null when MeData carries no socialInfo; otherwise copies its five fields in
         * constructor order.
         */
        fun fromMeData(data: MeData): SocialInfo? {
            return data.socialInfo?.let {
                SocialInfo(
                    it.paytm,
                    it.upiHandle,
                    it.twitterHandle,
                    it.facebookHandle,
                    it.instagramHandle
                )
            }
        }
    }
}
