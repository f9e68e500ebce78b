/*
 * Handles a list of picked images for a banner view: it keeps the first image as the view's
 * selection, then uses the view's request data to ask the view's view model for a banner upload
 * URL. The request is for a club, for a room, or for both.
 */
package app.banner

import com.dravaro.network.data.editClub.ClubBannerUploadUrlRequest
import com.dravaro.network.data.editroom.RoomBannerUploadUrlRequest
import com.dravaro.ui.widget.bannerView.TurnipBannerView
import com.esafirm.imagepicker.model.Image

class BannerSelectionUploader(private val bannerView: TurnipBannerView) : (List<Image>) -> Unit {

    override fun invoke(sourceImage: List<Image>) {
        // An empty list returns here, before the view's callback or selection is touched.
        val source = sourceImage.firstOrNull() ?: return
        bannerView.callback?.onClear()
        // The selection is stored before the request-data check, so it stays set even if no upload
        // URL is requested afterwards.
        bannerView.selectedImage = source
        val request = bannerView.requestData ?: return
        // The club and room branches do not depend on each other, so request data carrying both
        // ids sends both requests. A null view model skips the request without any signal.
        request.clubId?.let { clubId ->
            bannerView.viewModel?.let { viewModel ->
                viewModel.getClubBannerUploadUrl(
                    uploadUrlRequest = ClubBannerUploadUrlRequest(
                        request.mimeType,
                        request.size,
                        "clubCover",
                        clubId
                    )
                )
            }
        }
        request.roomId?.let { roomId ->
            bannerView.viewModel?.let { viewModel ->
                viewModel.getRoomBannerUploadUrl(
                    uploadUrlRequest = RoomBannerUploadUrlRequest(
                        request.mimeType,
                        request.size,
                        "roomCover",
                        roomId
                    )
                )
            }
        }
    }
}
