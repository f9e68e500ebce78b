/*
 * A share sheet for a zap or profile, configured only through the arguments that newInstance
 * writes. When its view is created, it reads those arguments, fills the headers, and has Glide
 * load the share image into ShareImageTarget. It then wires each option container to a listener
 * that calls back into copyLink, captureShareImage and trackShareClick. The open time recorded in
 * onViewCreated is sent as the start of the viewing event in onPause. The dialog itself gets an
 * ExpandOnShowListener so it opens at full height.
 */
package app.share

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import app.analytics2.ZapAnalytics
import app.zap.ZapType
import app.zap3.FeedType
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.zap.invite.ShareLinkBottomSheetData
import com.dravaro.network.data.zap.invite.SharedZapMetaData
import gg.veldafen.android.R

class ShareLinkSheet : BottomSheetDialogFragment() {

    var cachedBitmap: Bitmap? = null
    var sharedImage: Bitmap? = null

    /** A view of this sheet's layout. */
    fun findCachedViewById(id: Int): View = requireView().findViewById(id)
    /**
     * Set to the current time in onViewCreated and passed as startTime in onPause.
     */
    var sheetOpenTime: Long? = 0L
    var feedType = ""
    var zapId = ""
    /**
     * Holds the last bitmap captured for saving; ShareSheetClickListener writes it.
     */
    var savedBitmap : Bitmap? = null
    var shareData: ShareLinkBottomSheetData? = null
    /**
     * An alias that reads and writes savedBitmap.
     */
    var shareBitmap: Bitmap? get() = savedBitmap; set(value) { savedBitmap = value }
    fun selectShareOption(referralId: Int) = copyLink(referralId)
    fun createShareBitmap() = captureShareImage()
    fun logShare(platform: String) = trackShareClick(platform)
    var zapMetaData: SharedZapMetaData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.TurnipTransparentBottomSheetDialogTheme,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // super returns a BottomSheetDialog here, which satisfies the cast inside
        // ExpandOnShowListener.
        dialog.setOnShowListener(ExpandOnShowListener())
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottomsheet_share_link, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()

        // Runs on every pause, each time with the start time from the latest onViewCreated.
        ZapAnalytics(requireContext()).trackEventWithProperties(
            eventName = "view_sharing_page",
            startTime = sheetOpenTime,
            list = listOf(
                "zap_id" to zapId,
                "referrer_page_type" to feedType,
                "share_type" to (shareData?.shareType?.value ?: "")
            ),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.cross).setOnClickListener {
            dismiss()
        }

        // The platform buttons share the picture and the link. Copy and save leave the sheet open.
        requireView().findViewById<LinearLayout>(R.id.instagramContainer).setOnClickListener(app.clicks2.ClickDispatcher(this, 4))

        requireView().findViewById<LinearLayout>(R.id.snapchatContainer).setOnClickListener(app.player.ViewClickListener(this, 5))

        requireView().findViewById<LinearLayout>(R.id.whatsappContainer).setOnClickListener(app.player.ClickActionListener(this, 4))

        // A plain copy uses referral id 0, so a share URL U becomes "U?c=0".
        requireView().findViewById<LinearLayout>(R.id.copyContainer).setOnClickListener {
            copyLink(0)
        }

        requireView().findViewById<LinearLayout>(R.id.shareToContainer).setOnClickListener(app.ui.handlers.ActionClickListener(this, 1))

        // Any nonzero action makes ShareSheetClickListener save the captured image to the device.
        requireView().findViewById<LinearLayout>(R.id.saveToDeviceContainer)
            .setOnClickListener(ShareSheetClickListener(this, 1))

        requireView().findViewById<ImageView>(R.id.sharedImageDummy).visibility = View.VISIBLE
        val sharedImageUrl = arguments?.getString(SHARED_ZAP_IMAGE_URL)
        // Missing strings fall back to "", so the analytics properties are never null.
        feedType = arguments?.getString(FEED_TYPE) ?: ""
        zapId = arguments?.getString(ZAP_ID) ?: ""
        shareData = arguments?.getParcelable(ARG)
        zapMetaData = arguments?.getParcelable(SHARED_ZAP_META_DATA)

        requireView().findViewById<TextView>(R.id.shareSheetTitle).text = shareData?.shareHeader
        requireView().findViewById<TextView>(R.id.shareSheetSubTitle).text = shareData?.shareSubHeader

        // Glide center-crops the image, rounds its corners with a 40-pixel radius, and hands the
        // bitmap to ShareImageTarget.
        val target = ShareImageTarget(this)
        Glide.with(this).asBitmap().load(sharedImageUrl)
            .transform(CenterCrop(), RoundedCorners(40)).into(target)

        // Recorded after the views are set up; onPause uses it as the start time.
        sheetOpenTime = System.currentTimeMillis()
        ZapAnalytics(requireContext()).trackPageView(pageType = "sharing_page")

        // Sent each time the view is created, including when the sheet is recreated.
        ZapAnalytics(requireContext()).trackEvent(
            eventName = "click_share",
            pairList = listOf(
                "page_type" to feedType,
                "zap_id" to zapId,
                "share_type" to (shareData?.shareType?.value ?: "")
            )
        )
    }

    /**
     * The clip text is the share URL followed by "?c=" and the referral id, for example referral 5
     * gives "U?c=5".
     */
    fun copyLink(referralId: Int) {
        // The sheet must be attached to a context; otherwise context is null and this cast throws.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = android.content.ClipData.newPlainText(
            "label",
            "${shareData?.shareUrl}?" + "c=${referralId}",
        )
        clipboard.setPrimaryClip(clip)
    }

    /**
     * Picks the layout view that matches the share type and draws it into a new ARGB_8888 bitmap.
     * An unmatched or null type yields a blank 1024×1024 bitmap. A matched view must already be
     * laid out, because a width or height of 0 makes createBitmap throw.
     */
    fun captureShareImage(): Bitmap {

        val shareView: View? = when (shareData?.shareType) {
            ZapType.ZAPS -> view?.findViewById<View>(R.id.defaultZapShareView)
            ZapType.AI_ZAP -> view?.findViewById<View>(R.id.aiZapShareView)
            ZapType.PROFILE -> view?.findViewById<View>(R.id.profileShareView)
            else -> null
        }

        val bitmap = Bitmap.createBitmap(
            shareView?.width ?: 1024,
            shareView?.height ?: 1024,
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bitmap)
        // draw renders the view at its current size without measuring it again.
        shareView?.draw(canvas)

        return bitmap
    }

    /**
     * Each platform option reports itself here by name, for example "save_image".
     */
    fun trackShareClick(platform: String) {
        ZapAnalytics(requireContext()).trackEvent(
            eventName = "click_sharepage_platform",
            pairList = listOf(
                "zap_id" to zapId,
                "platform" to platform,
                "share_type" to (shareData?.shareType?.value ?: "")
            )
        )
    }

    companion object Factory {
        private const val SHARED_ZAP_IMAGE_URL = "SHARED_ZAP_IMAGE_URL"
        private const val FEED_TYPE = "FEED_TYPE"
        private const val ZAP_ID = "ZAP_ID"
        private const val ARG = "share_link_bottomsheet_data"
        private const val SHARED_ZAP_META_DATA = "SHARED_ZAP_META_DATA"

        /**
         * The feed type is stored as its feedType string. A null zapId is stored as is and read
         * back as "".
         */
        fun newInstance(sharedZapImageUrl: String?, shareLinkBottomSheetData: ShareLinkBottomSheetData, sharedZapMetaData: SharedZapMetaData?, feedType: FeedType, zapId: String?) = ShareLinkSheet().apply {
            arguments = bundleOf(SHARED_ZAP_IMAGE_URL to sharedZapImageUrl).also {
                it.putString(FEED_TYPE, feedType.feedType)
                it.putString(ZAP_ID, zapId)
                it.putParcelable(ARG, shareLinkBottomSheetData)
                it.putParcelable(SHARED_ZAP_META_DATA, sharedZapMetaData)
            }
        }
    }
}
