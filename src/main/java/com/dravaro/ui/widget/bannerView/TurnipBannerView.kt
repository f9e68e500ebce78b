/*
 * Shows a rounded banner cover that the user taps to pick an image, uploads that image and sends
 * it as the banner of a club, a room or both, reporting progress to a BannerCallback.
 * attachParentFragment must run first so pickImage can launch the registered picker. bind must run
 * once the view is attached, because it stores the ids and callback, loads the current cover and
 * observes the view model's LiveData through the view tree's lifecycle owner. From there the
 * observers drive the flow: a successful overlayUrlResult previews the selected image and uploads
 * its file, and a true uploadInProgress sends the club or room update with the upload URL minus
 * its query. The room, club and status results then report onInit, onComplete or onFailure, and
 * clearBanner sends the same kind of update with an empty body.
 */
package com.dravaro.ui.widget.bannerView

import analytics.PermissionUtils
import android.Manifest
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.viewModelScope
import api.converter.CoroutineErrorContext
import app.banner.BannerSelectionUploader
import app.banner.BannerViewModelProvider
import app.banner.TurnipBannerViewModel
import app.banner.UpdateClubBannerCoroutine
import app.banner.UpdateRoomBannerCoroutine
import app.banner.UploadBannerCoroutine
import app.banner.removeClubBanner
import app.banner.removeRoomBanner
import app.streamer.core.PermissionDialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dravaro.network.data.clubsettings.UpdateClubBannerDetails
import com.dravaro.network.data.clubsettings.UpdateClubBannerRequest
import com.dravaro.network.data.clubsettings.UpdateClubBannerRequestBody
import com.dravaro.network.data.editroom.UpdateRoomBannerDetails
import com.dravaro.network.data.editroom.UpdateRoomBannerRequest
import com.dravaro.network.data.editroom.UpdateRoomBannerRequestBody
import gg.veldafen.android.R
import gg.veldafen.streamer.network.data.overlay.GetOverlayUrlResponse
import gg.veldafen.streamer.network.remote.Failed
import gg.veldafen.streamer.network.remote.Loading
import gg.veldafen.streamer.network.remote.Success
import gg.veldafen.streamer.utils.LiveEvent
import com.esafirm.imagepicker.features.ImagePickerConfig
import com.esafirm.imagepicker.features.ImagePickerLauncher
import com.esafirm.imagepicker.features.registerImagePicker
import com.esafirm.imagepicker.model.Image
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class TurnipBannerView @JvmOverloads constructor(context: Context?, attr: AttributeSet?) : LinearLayout(context, attr, 0) {

    var componentView: View? = null

    /**
     * The lazy initializer is BannerViewModelProvider(this), which runs once, on the first read of
     * viewModel, so every later bind and clearBanner share that result.
     */
    private val viewModelLazy = lazy(BannerViewModelProvider(this))

    /**
     * Nullable, and every use goes through ?., so a null result quietly skips all view-model work.
     */
    val viewModel: TurnipBannerViewModel? get() = viewModelLazy.value

    /**
     * Stays null until attachParentFragment, and while it is null the launch calls in pickImage do
     * nothing.
     */
    var imagePicker: ImagePickerLauncher? = null
    var callback: BannerCallback? = null
    /**
     * Set by bind. Its clubId and roomId decide which update and removal calls run, and when both
     * are set both run.
     */
    var requestData: UploadBannerRequestData? = null
    var viewData: BannerViewData? = null
    /**
     * Its path is previewed and uploaded when overlayUrlResult succeeds, and the room and club
     * result observers reset it to null after an update completes.
     */
    var selectedImage: Image? = null
    var parentFragment: Fragment? = null
    var coverImage: ImageView? = null

    companion object {
        const val INITIAL_STATE = 0

        /** The banner status result of DispatchingObserver 15: reported to the callback as bannerStatusResult is. */
        @JvmStatic
        fun onUploadResult(view: TurnipBannerView, result: gg.veldafen.streamer.network.remote.StatefulResult<*>) {
            // Failed and any other state are ignored, so this path never calls onFailure.
            when (result) {
                is Success -> view.callback?.onComplete()
                is Loading -> view.callback?.onInit()
                else -> {}
            }
        }

        /** ObserverDispatch 11: shows the banner view while [visible] is true (no screen observes with it yet). */
        @JvmStatic
        fun onVisibilityChanged(view: TurnipBannerView, visible: Boolean?) { view.visibility = if (visible == true) View.VISIBLE else View.GONE }
    }

    data class BannerViewData(
        var coverImageUrl: String?,
    )

    interface BannerCallback {
        fun onInit()
        fun onFailure()
        fun onComplete()
        fun onClear()
    }

    /**
     * mimeType and size have defaults, so callers give only reason and the two ids. A null id
     * turns off the club or room branch in bind, clearBanner and the observers.
     */
    data class UploadBannerRequestData(
        val mimeType: String = "image/jpeg",
        val size: Long = 5_000,
        val reason: String,
        val roomId: String?,
        val clubId: String?
    )

    init {
        /**
         * With this view as root, the layout is attached to this LinearLayout and the root is
         * returned, so componentView is this view and the lookup below searches the inflated
         * children.
         */
        componentView = View.inflate(getContext(), R.layout.tp_view_upload_banner_component, this)
        coverImage = componentView?.findViewById(R.id.coverIv)

        /**
         * attachParentFragment must have run first; without it, the picker launches are skipped,
         * and the permission branch needs parentFragment to be non-null.
         */
        coverImage?.setOnClickListener {
            pickImage()
        }
    }

    fun attachParentFragment(fragment: Fragment) {
        parentFragment = fragment
        // BannerSelectionUploader(this) becomes the picker's result callback, and pickImage
        // launches this registration.
        imagePicker = parentFragment?.registerImagePicker(callback = BannerSelectionUploader(this))
    }

    fun clearBanner() {
        // onClear fires at once, before any request is sent. With both ids set both removals run,
        // and with neither id only onClear happens.
        callback?.onClear()

        requestData?.clubId?.let { clubId ->
            viewModel?.apply {
                val update = UpdateClubBannerRequest(UpdateClubBannerDetails(details = UpdateClubBannerRequestBody("")))
                scope.launch(CoroutineErrorContext.exceptionContext) {
                    removeClubBanner(context, clubId, update)
                }
            }
        }

        requestData?.roomId?.let { roomId ->
            viewModel?.apply {
                val update = UpdateRoomBannerRequest(UpdateRoomBannerDetails(details = UpdateRoomBannerRequestBody("")))
                scope.launch(CoroutineErrorContext.exceptionContext) {
                    removeRoomBanner(context, roomId, update)
                }
            }
        }
    }

    /**
     * Needs the view attached to a window with a view tree lifecycle owner, or each
     * findViewTreeLifecycleOwner()!! below throws. The observers are registered on every call.
     */
    fun bind(viewData: BannerViewData?, data: UploadBannerRequestData, callback: BannerCallback?) {
        this.viewData = viewData
        this.requestData = data
        this.callback = callback

        // A club cover always loads; with no viewData the URL is null, and the placeholder and
        // error are the same club drawable.
        data.clubId?.apply {
            val imageUrl = this@TurnipBannerView.viewData?.coverImageUrl
            Glide.with(this@TurnipBannerView)
                .load(imageUrl)
                .placeholder(R.drawable.club_cover_image_background)
                .error(R.drawable.club_cover_image_background)
                .transform(CenterCrop(), RoundedCorners(36))
                .into(coverImage!!)
        }

        // A room cover loads only when viewData is non-null, so a room bound with null viewData
        // keeps whatever image coverImage already shows.
        data.roomId?.apply {
            viewData?.apply {
                val imageUrl = this@TurnipBannerView.viewData?.coverImageUrl
                Glide.with(this@TurnipBannerView)
                    .load(imageUrl)
                    .placeholder(R.drawable.room_cover_image_background)
                    .error(R.drawable.room_cover_image_background)
                    .transform(CenterCrop(), RoundedCorners(36))
                    .into(coverImage!!)
            }
        }

        requestData?.roomId?.apply {
            coverImage?.setBackgroundResource(R.drawable.room_cover_image_background)
        }

        // Set after the room background, so a bind with both ids ends on the club background. With
        // only a roomId the room background stays, and with no roomId the club background is used.
        if (requestData?.roomId == null || requestData?.clubId != null) {
            coverImage?.setBackgroundResource(R.drawable.club_cover_image_background)
        }

        viewModel?.apply {
            // Success with content previews the selected file and starts its upload, Failed
            // reports onFailure, and Loading does nothing.
            overlayUrlResult?.observe(findViewTreeLifecycleOwner()!!, Observer {
                when (it) {
                    is Success -> {
                        it.data.getContentIfNotHandled()?.data?.apply {
                            // The club drawable is the thumbnail while the local file decodes, and
                            // DiskCacheStrategy.NONE writes nothing of this preview to the disk
                            // cache.
                            Glide.with(context)
                                .load(selectedImage?.path)
                                .thumbnail(Glide.with(context).load(R.drawable.club_cover_image_background))
                                .transform(CenterCrop(), RoundedCorners(36))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(coverImage!!)

                            // A null selection still builds a File and still launches the upload.
                            val filePath = selectedImage?.path ?: ""
                            val file = File(filePath)

                            viewModel?.apply {
                                // viewModelScope runs the upload under the view model rather than
                                // this view, and Dispatchers.IO keeps the file work off the main
                                // thread.
                                viewModelScope.launch(Dispatchers.IO) {
                                    UploadBannerCoroutine(uploadUrl, file)
                                }
                            }
                        }
                    }
                    is Failed -> {
                        callback?.onFailure()
                    }
                    is Loading -> {}
                    else -> {}
                }
            })


            uploadInProgress?.observe(findViewTreeLifecycleOwner()!!, Observer {
                // Only a finished upload (true) sets the banner: false is a failed upload, and the
                // reset to null at the end re-delivers null, which this check skips.
                if (it == true) {
                    requestData?.clubId?.let { clubId ->
                        viewModel?.apply {
                            // Requires overlayUrlResult to still hold a Success here; any other
                            // value makes this cast throw.
                            val response = (overlayUrlResult?.value as Success<LiveEvent<GetOverlayUrlResponse>>).data.peekContent()
                            // Keeps the text before the first '?': a/b.jpg?sig=1 becomes a/b.jpg,
                            // and a URL with no '?' stays whole.
                            val bannerUrl = (response?.data?.uploadUrl?.split("?"))?.get(0)
                            val url = UpdateClubBannerRequestBody(bannerUrl)
                            val request = UpdateClubBannerRequest(UpdateClubBannerDetails(details = url))
                            scope.launch(CoroutineErrorContext.exceptionContext) {
                                UpdateClubBannerCoroutine(context, clubId, request)
                            }
                        }
                    }

                    requestData?.roomId?.let { roomId ->
                        viewModel?.apply {
                            val response = (overlayUrlResult?.value as Success<LiveEvent<GetOverlayUrlResponse>>).data?.peekContent()
                            val bannerUrl = (response?.data?.uploadUrl?.split("?"))?.get(0)
                            val url = UpdateRoomBannerRequestBody(bannerUrl)
                            val request = UpdateRoomBannerRequest(UpdateRoomBannerDetails(details = url))
                            scope.launch(CoroutineErrorContext.exceptionContext) {
                                UpdateRoomBannerCoroutine(context, roomId, request)
                            }
                        }
                    }

                    // Clear the flag once the banner update has been dispatched
                    viewModel?.uploadInProgress?.setValue(null)
                }
            })

            // Loading reports onInit. Success clears the selection, resets the preview and reports
            // onComplete; the preview becomes the club placeholder when roomId is null or empty,
            // the room one otherwise. Failed or null reports onFailure.
            roomBannerResult?.observe(findViewTreeLifecycleOwner()!!, Observer {
                if (it != null && it !is Failed) {
                    if (it.isLoading) {
                        callback?.onInit()
                    } else {
                        selectedImage = null
                        Glide.with(context)
                            .load(if (requestData?.roomId.isNullOrEmpty()) R.drawable.club_cover_image_background else R.drawable.room_cover_image_background)
                            .transform(CenterCrop(), RoundedCorners(36))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(coverImage!!)
                        callback?.onComplete()
                    }

                } else {
                    callback?.onFailure()
                }
            })

            // Handled the same way as roomBannerResult. The preview choice depends on roomId
            // rather than on which result arrived, so a club update with a roomId also set resets
            // to the room drawable.
            clubBannerResult?.observe(findViewTreeLifecycleOwner()!!, Observer {
                if (it != null && it !is Failed) {
                    if (it.isLoading) {
                        callback?.onInit()
                    } else {
                        selectedImage = null
                        Glide.with(context)
                            .load(if (requestData?.roomId.isNullOrEmpty()) R.drawable.club_cover_image_background else R.drawable.room_cover_image_background)
                            .transform(CenterCrop(), RoundedCorners(36))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(coverImage!!)
                        callback?.onComplete()
                    }

                } else {
                    callback?.onFailure()
                }
            })

            // A second path to the same updates. It reads the URL from this result's own content
            // instead of overlayUrlResult, and it passes the application context. Failed is
            // ignored and Loading reports onInit.
            bannerUploadResult?.observe(findViewTreeLifecycleOwner()!!, Observer {
                when (it) {
                    is Success -> {
                        // These unchecked casts require the Success data to be a LiveEvent that
                        // wraps a GetOverlayUrlResponse or null.
                        val response = (it.data as LiveEvent<*>).peekContent() as GetOverlayUrlResponse?
                        requestData?.clubId?.let { clubId ->
                            viewModel?.apply {
                                val bannerUrl = response?.data?.uploadUrl?.split("?")?.get(0)
                                val url = UpdateClubBannerRequestBody(bannerUrl)
                                val request = UpdateClubBannerRequest(UpdateClubBannerDetails(details = url))
                                scope.launch(CoroutineErrorContext.exceptionContext) {
                                    UpdateClubBannerCoroutine(context.applicationContext, clubId, request)
                                }
                            }
                        }

                        requestData?.roomId?.let { roomId ->
                            viewModel?.apply {
                                val bannerUrl = response?.data?.uploadUrl?.split("?")?.get(0)
                                val url = UpdateRoomBannerRequestBody(bannerUrl)
                                val request = UpdateRoomBannerRequest(UpdateRoomBannerDetails(details = url))
                                scope.launch(CoroutineErrorContext.exceptionContext) {
                                    UpdateRoomBannerCoroutine(context.applicationContext, roomId, request)
                                }
                            }
                        }
                    }

                    is Failed -> {
                    }

                    is Loading -> {
                        callback?.onInit()
                    }
                    else -> {}
                }
            })

            // Only Success and Loading reach the callback, and a failed status is not reported.
            bannerStatusResult?.observe(findViewTreeLifecycleOwner()!!, Observer {
                when (it) {
                    is Success -> {
                        callback?.onComplete()
                    }

                    is Failed -> {
                    }

                    is Loading -> {
                        callback?.onInit()
                    }
                    else -> {}
                }
            })
        }

    }

    fun pickImage() {
        // When isStorageGranted is false the picker opens straight away (the else branch). Only
        // the true branch checks runtime permissions.
        if (PermissionUtils.isStorageGranted()) {
            val permissions: List<String>
            // On API 33 and up the check needs READ_MEDIA_IMAGES and READ_MEDIA_VIDEO, and below
            // that it needs WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
                )
            } else {
                permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }

            if (PermissionUtils.hasPermissions(context, permissions)) {
                imagePicker?.launch(ImagePickerConfig().also(ImagePickerConfigurator))
            } else {
                // Below API 23 with missing permissions nothing happens. From 23 up, the request
                // goes through the parent of parentFragment with request code 4, so parentFragment
                // must be nested in another fragment or requireParentFragment throws. The lambda
                // shows a rationale dialog built with the value it receives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PermissionUtils.requestPermissionsWithRationale(
                            parentFragment!!.requireParentFragment(),
                            permissions,
                            4
                        ) {
                            PermissionDialogFragment.newInstance(
                                "Require Read External Storage permission to let you select thumbnail image from your phone",
                                it
                            ).show(
                                parentFragment!!.requireParentFragment().childFragmentManager,
                                "Permission Dialog"
                            )
                        }
                }
            }
        } else {
            imagePicker?.launch(ImagePickerConfig().also(ImagePickerConfigurator))
        }
    }

}
