/*
 * Reacts to observed values for a streamer overlay fragment in one of two ways, chosen by the mode
 * given at construction. With mode 0 each value is read as a BannerType. A custom banner is
 * decoded from the source url, scaled to screen width and shown through Glide. An info bar is
 * either decoded from its own image or laid out from a template type with per-resolution sizes and
 * then captured as a bitmap. Both banner paths write the bitmap and type into OverlaySettings, may
 * post preview state, and set sharedViewModel ready; any other mode reads a Boolean that can flip
 * cameraOn.
 */
package app.streamer.overlay

import android.Manifest
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import settings.OverlaySettings
import app.registry.ServiceRegistry
import reporting.ErrorReporter
import app.ui.support.setBackgroundAndFindView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import gg.veldafen.android.R
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBarType
import gg.veldafen.streamer.ui.elveRel.streamView.StreamerOverlayWidgetFragment
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfoType
import kotlin.math.max

/**
 * Holds the fragment whose cached views, overlayViewModel and sharedViewModel it reads and writes,
 * and an integer mode fixed for the observer's lifetime. Mode 0 selects banner handling and every
 * other mode selects the camera toggle. The one class therefore serves two value streams, and the
 * mode must match the type the observed stream emits, since onChanged casts the value according to
 * the mode.
 */
class InfoBarObserver(
    @JvmField val fragment: StreamerOverlayWidgetFragment,
    @JvmField val mode: Int
) : Observer<Any?> {
    /**
     * Returns nothing; every result is a side effect on the fragment's views, its two view models
     * or OverlaySettings. Decode and capture failures are caught and sent to ErrorReporter when
     * the registry holds one. The casts, requireContext calls and non-null assertions outside
     * those try blocks throw out of this method instead.
     */
    override fun onChanged(value: Any?) {
        // Because mode never changes after construction, a given instance only ever runs one of
        // the two branches below.
        when (mode) {
            // Banner handling: all decoding, scaling, layout and capture in this branch run
            // synchronously inside this callback, before it returns.
            0 -> {
                // A nullable cast, so null passes and, if the gate below opens, reaches the empty
                // else of the when and changes nothing. A value of any other type throws
                // ClassCastException here, before any state is read.
                val bannerType = value as BannerType?
                var fallbackBitmap: Bitmap?
                var bitmapDrawableCustom: BitmapDrawable? = null
                // The banner is reworked only when a bitmap is pending or a preview is running.
                // Otherwise the views, OverlaySettings and the ready flag are left as they were.
                if (fragment.sharedViewModel.bannerData.pendingBitmap != null || fragment.overlayViewModel.isPreviewing) {

                    // Only CUSTOM_BANNER and INFO_BAR_BANNER do any work. Any other BannerType
                    // falls to the empty else, so the info_bar view, OverlaySettings and the ready
                    // flag keep their earlier values for it.
                    when (bannerType) {
                        // Custom banner path. The image at the overlay source url is read twice:
                        // once decoded and scaled here to give the bitmap for OverlaySettings and
                        // preview, and once by Glide to fill the on-screen background image view.
                        BannerType.CUSTOM_BANNER -> {

                            // Without a root view the whole branch is skipped, including the
                            // isReady and OverlaySettings writes. An event that arrives before the
                            // view exists, or after it is gone, therefore leaves the previous
                            // banner state in place.
                            if (fragment.rootView != null) {
                                // requireContext throws IllegalStateException when the fragment
                                // has no context, and this call sits outside the try, so that
                                // failure is not reported through ErrorReporter.
                                val ctx = fragment.requireContext()
                                // info_bar is the container for the overlay_banner_background
                                // image view and the rupee, instagram, twitter, facebook and upi
                                // rows. The same id is looked up again further down to set its
                                // visibility and tag.
                                val infoBarViewDir = fragment.findCachedViewById(R.id.info_bar)

                                // Precondition: overlayViewModel.source and its url must both be
                                // non-null. The parse happens before the try, so a null here
                                // throws NullPointerException out of onChanged instead of being
                                // reported and continuing to the state updates.
                                val url = Uri.parse(fragment.overlayViewModel.source?.url!!)

                                try {
                                    // ImageDecoder exists only from API 28
                                    // (Build.VERSION_CODES.P), so older devices take the
                                    // MediaStore getBitmap route. Both read through the context's
                                    // ContentResolver, so the url must be one that resolver can
                                    // open; anything else throws into the catch below.
                                    val mBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                        ImageDecoder.decodeBitmap(ImageDecoder.createSource(ctx.contentResolver, url))
                                    } else {
                                        MediaStore.Images.Media.getBitmap(ctx.contentResolver, url)
                                    }
                                    // The bitmap is scaled to the full display width in pixels
                                    // with its aspect ratio kept. Example: a 1080 wide display and
                                    // a 2160 by 400 image give scale 0.5 and a 1080 by 200 bitmap.
                                    // A 540 by 100 image gives scale 2.0 and the same 1080 by 200
                                    // result, so small images are enlarged just as large ones are
                                    // reduced.
                                    val displayWidth = ctx.resources.displayMetrics.widthPixels
                                    // Resources come from the info_bar view, so the BitmapDrawable
                                    // made below takes its target density from that view's
                                    // resources.
                                    val resources: Resources = infoBarViewDir.resources
                                    // The width is turned into a Float before dividing so the
                                    // scale keeps its fraction. With Int division, a 1080 screen
                                    // and a 2160 image would give 0 instead of 0.5.
                                    val scale = displayWidth.toFloat() / mBitmap.width
                                    // The width rounds back to the display width and the height to
                                    // the nearest pixel of height times scale. Passing false turns
                                    // off bilinear filtering when resampling.
                                    val scaledBitmap = Bitmap.createScaledBitmap(
                                        mBitmap,
                                        Math.round(mBitmap.width * scale),
                                        Math.round(mBitmap.height * scale),
                                        false
                                    )

                                    // The drawable is kept in the outer variable so its bitmap can
                                    // be read after the try. The variable starts as null on each
                                    // call and is assigned only here, at the end of the decode
                                    // steps, so if any of them throws it stays null and later code
                                    // treats the decode as failed.
                                    bitmapDrawableCustom = BitmapDrawable(
                                        resources, Bitmap.createBitmap(scaledBitmap)
                                    )

                                    // Glide loads the image view from the same url, with
                                    // BannerImageListener attached. The drawable decoded above is
                                    // never set on a view in this branch. It only feeds the
                                    // preview state and OverlaySettings.
                                    Glide.with(ctx).asDrawable()
                                        .load(url)
                                        .signature(ObjectKey(System.currentTimeMillis()))
                                        .listener(BannerImageListener(ctx, url, infoBarViewDir))
                                        .into(infoBarViewDir.findViewById<ImageView>(R.id.overlay_banner_background))

                                    // Clearing the container background and hiding all five rows
                                    // leaves only the image Glide loads. These view changes apply
                                    // at once, while Glide finishes its load later. If decoding
                                    // above throws, control jumps to the catch before reaching
                                    // these steps, so the rows and background keep their earlier
                                    // state and the Glide load is never started.
                                    infoBarViewDir.background = null
                                    infoBarViewDir.findViewById<LinearLayout>(R.id.rupee).visibility = View.GONE
                                    infoBarViewDir.findViewById<LinearLayout>(R.id.instagram).visibility =
                                        View.GONE
                                    infoBarViewDir.findViewById<LinearLayout>(R.id.twitter).visibility =
                                        View.GONE
                                    infoBarViewDir.findViewById<LinearLayout>(R.id.facebook).visibility = View.GONE
                                    infoBarViewDir.findViewById<LinearLayout>(R.id.upi).visibility = View.GONE

                                } catch (ex: Exception) {
                                    // getService may return null; the ?. then drops the exception
                                    // without reporting it, and keeps the catch block itself from
                                    // throwing.
                                    ServiceRegistry.getService(ErrorReporter::class.java)?.report(ex)
                                    ex.message
                                }

                                // gBitmap is null exactly when the decode-and-scale steps failed,
                                // because bitmapDrawableCustom is null at the start of each call
                                // and is assigned only after they all succeed.
                                val gBitmap = bitmapDrawableCustom?.bitmap
                                // Both conditions must hold. Outside preview, or after a failed
                                // decode, nothing is posted to bannerState, though the ready flag,
                                // tag and OverlaySettings are still written below.
                                if (fragment.overlayViewModel.isPreviewing && gBitmap != null) {

                                    // Set state for preview :)
                                    fragment.overlayViewModel.apply {
                                        // Preview state is only published when an upload url
                                        // exists. Without one the bitmap still goes to OverlaySettings
                                        // below.
                                        val uri = uploadUrl
                                        uri?.let {
                                            // The posted state pairs the upload url with the same
                                            // scaled bitmap that OverlaySettings receives a few
                                            // steps later.
                                            bannerState.postValue(UploadState.UploadOverlay(uri, gBitmap))
                                        }
                                    }
                                }

                                // Add to sharedViewModel
                                fragment.sharedViewModel.isReady = true

                                // Visibility and tag are set whatever the outcome of the decode.
                                // The tag records which banner kind last configured the container:
                                // CUSTOM_BANNER here, INFO_BAR_BANNER in the other branch.
                                fragment.findCachedViewById(R.id.info_bar).visibility =
                                    View.VISIBLE
                                fragment.findCachedViewById(R.id.info_bar).tag =
                                    BannerType.CUSTOM_BANNER
                                // OverlaySettings is overwritten even when decoding failed, so a
                                // failure replaces any earlier bitmap with null.
                                OverlaySettings.customBanner = gBitmap
                                // Written right after customBanner, so both OverlaySettings fields
                                // are updated together in the same call.
                                OverlaySettings.bannerType = BannerType.CUSTOM_BANNER
                                // This branch leaves needsUpdate true, while the info bar branch
                                // ends by setting it false. pendingBitmap is not changed anywhere
                                // in this method, so while it stays set every later event passes
                                // the gate again and redoes the decode.
                                fragment.sharedViewModel.bannerData.needsUpdate = true
                            }
                        }
                        // Info bar path. When the view model's infoBar has an imageUri, that image
                        // is decoded and shown directly. Otherwise the bar is built from its
                        // template type and user info list. Either way the bitmap that ends up in
                        // OverlaySettings is the decoded image or, failing that, a capture of the
                        // info_bar view.
                        BannerType.INFO_BAR_BANNER -> {
                            if (fragment.rootView != null) {
                                // Same requireContext rule as the custom banner: it sits outside
                                // any try, so a detached fragment throws out of onChanged here.
                                val context = fragment.requireContext()

                                val viewInfoBar = fragment.findCachedViewById(R.id.info_bar)
                                // infoBar is read here only for the image check; the template
                                // branch reads it from the view model again.
                                val mInfoBar = fragment.overlayViewModel.infoBar
                                if (mInfoBar?.imageUri != null) {
                                    val url = Uri.parse(mInfoBar.imageUri!!)
                                    try {
                                        // Uses the same API-level decoder choice and width-fit
                                        // scaling as the custom banner. Here, though, the scaled
                                        // drawable is set directly on the background image view
                                        // rather than loaded a second time through Glide.
                                        val mBitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                            ImageDecoder.decodeBitmap(ImageDecoder.createSource(context.contentResolver, url))
                                        } else {
                                            MediaStore.Images.Media.getBitmap(context.contentResolver, url)
                                        }
                                        // Example of the fit: a 1440 wide display and a 720 by 180
                                        // image give scale 2.0, so the drawable is 1440 by 360.
                                        val displayWidth = context.resources.displayMetrics.widthPixels
                                        val resources: Resources = viewInfoBar.resources
                                        val scale = displayWidth.toFloat() / mBitmap.width
                                        val scaledBitmap = Bitmap.createScaledBitmap(
                                            mBitmap,
                                            Math.round(mBitmap.width * scale),
                                            Math.round(mBitmap.height * scale),
                                            false
                                        )

                                        bitmapDrawableCustom = BitmapDrawable(
                                            resources, Bitmap.createBitmap(scaledBitmap)
                                        )

                                        // Setting the image, clearing the background and hiding
                                        // the rows all happen inside the try. A decode failure
                                        // therefore leaves the view as it was before this call,
                                        // and the method moves on to the view capture below.
                                        viewInfoBar.findViewById<ImageView>(R.id.overlay_banner_background)
                                            .setImageDrawable(bitmapDrawableCustom)
                                        viewInfoBar.background = null
                                        viewInfoBar.findViewById<LinearLayout>(R.id.rupee).visibility =
                                            View.GONE
                                        viewInfoBar.findViewById<LinearLayout>(R.id.instagram).visibility =
                                            View.GONE
                                        viewInfoBar.findViewById<LinearLayout>(R.id.twitter).visibility =
                                            View.GONE
                                        viewInfoBar.findViewById<LinearLayout>(R.id.facebook).visibility = View.GONE
                                        viewInfoBar.findViewById<LinearLayout>(R.id.upi).visibility = View.GONE


                                    } catch (ex: Exception) {
                                        // As in the custom banner catch, the exception is dropped
                                        // when no ErrorReporter is registered.
                                        ServiceRegistry.getService(ErrorReporter::class.java)?.report(ex)
                                        ex.message
                                    }

                                    // fallbackBitmap is non-null only when every step of the try
                                    // succeeded. A decoded image is then used as is, and the view
                                    // capture further down is skipped.
                                    fallbackBitmap = bitmapDrawableCustom?.bitmap

                                    // A failed decode that reaches the reporter is reported twice:
                                    // first the original exception in the catch, then this fixed
                                    // message. After that, control still falls through to the view
                                    // capture, because fallbackBitmap stays null.
                                    if (fallbackBitmap == null) {
                                        ServiceRegistry.getService(ErrorReporter::class.java)?.report(
                                            java.lang.Exception("Default InfoBar bitmap generation from image is null")
                                        )
                                    }
                                } else {
                                    // Template path. infoBar is read again; when it is null, the
                                    // layout block below is skipped, but the image view is still
                                    // cleared, the container made visible and tagged, and the view
                                    // captured.
                                    val infoBar = fragment.overlayViewModel.infoBar

                                    // Clearing the background image first keeps a bitmap from an
                                    // earlier image-based info bar from staying behind the
                                    // template layout and ending up in the capture.
                                    viewInfoBar.findViewById<ImageView>(R.id.overlay_banner_background)
                                        .setImageDrawable(null)

                                    // Element dimensions per screen resolution and user info type
                                    val index2 = mapOf(
                                        Pair(
                                            ScreenResolution.RES_2560,
                                            mapOf(
                                                Pair(
                                                    UserInfoType.PAYMENT,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_2560),
                                                        context.resources.getDimension(R.dimen.logo_size_2560),
                                                        context.resources.getDimension(R.dimen.payment_max_width_2560)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.INSTAGRAM,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_2560),
                                                        context.resources.getDimension(R.dimen.logo_size_2560),
                                                        context.resources.getDimension(R.dimen.instagram_max_width_2560)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.FACEBOOK,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_2560),
                                                        context.resources.getDimension(R.dimen.logo_size_2560),
                                                        context.resources.getDimension(R.dimen.facebook_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.TWITTER,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_2560),
                                                        context.resources.getDimension(R.dimen.logo_size_2560),
                                                        context.resources.getDimension(R.dimen.twitter_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.UPI,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_2560),
                                                        context.resources.getDimension(R.dimen.logo_size_2560),
                                                        context.resources.getDimension(R.dimen.upi_max_width_1920)
                                                    )
                                                )
                                            )
                                        ),
                                        Pair(
                                            ScreenResolution.RES_1920,
                                            mapOf(
                                                Pair(
                                                    UserInfoType.PAYMENT,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_1920),
                                                        context.resources.getDimension(R.dimen.logo_size_1920),
                                                        context.resources.getDimension(R.dimen.payment_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.INSTAGRAM,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_1920),
                                                        context.resources.getDimension(R.dimen.logo_size_1920),
                                                        context.resources.getDimension(R.dimen.instagram_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.FACEBOOK,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_1920),
                                                        context.resources.getDimension(R.dimen.logo_size_1920),
                                                        context.resources.getDimension(R.dimen.facebook_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.TWITTER,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_1920),
                                                        context.resources.getDimension(R.dimen.logo_size_1920),
                                                        context.resources.getDimension(R.dimen.twitter_max_width_1920)
                                                    )
                                                ),
                                                Pair(
                                                    UserInfoType.UPI,
                                                    InfoBarElementDimens(
                                                        context.resources.getDimension(R.dimen.text_size_1920),
                                                        context.resources.getDimension(R.dimen.logo_size_1920),
                                                        context.resources.getDimension(R.dimen.upi_max_width_1920)
                                                    )
                                                )
                                            )
                                        )
                                    )

                                    // Each of the two resolution tables in index2 maps all five
                                    // UserInfoType values, so for either resolution chosen below
                                    // every lookup finds an entry. The ?. guards are therefore
                                    // never the reason a step is skipped. getDimension returns
                                    // pixel values already scaled for the display.
                                    if (infoBar != null) {
                                        // The choice uses the longer side of the display, so
                                        // rotating the device does not change it. Any screen whose
                                        // longer side is below RES_2560.pixel gets the 1920 table,
                                        // and every other screen, including one exactly at that
                                        // value, gets the 2560 table.
                                        val resolution = if (max(
                                                context.resources.displayMetrics.widthPixels,
                                                context.resources.displayMetrics.heightPixels
                                            ) < ScreenResolution.RES_2560.pixel
                                        ) ScreenResolution.RES_1920 else ScreenResolution.RES_2560
                                        // resolutionFillData maps each UserInfoType to its
                                        // InfoBarElementDimens of text size, logo size and maximum
                                        // width for the chosen resolution.
                                        val resolutionFillData = index2[resolution]

                                        // Set svg dimensions
                                        resolutionFillData?.get(UserInfoType.PAYMENT)
                                            ?.let { dim ->
                                                viewInfoBar.findViewById<ImageView>(R.id.rupee_icon)
                                                    .setViewSize(dim.logoSize, dim.logoSize)
                                            }
                                        // Every icon is sized as a square from logoSize, and all
                                        // five are sized whether or not userInfoList has an entry
                                        // of that type. Within one table every type shares the
                                        // same logo dimension resource, so icon sizes differ only
                                        // between the two resolutions.
                                        resolutionFillData?.get(UserInfoType.INSTAGRAM)
                                            ?.let { dim ->
                                                viewInfoBar.findViewById<ImageView>(R.id.instagram_icon)
                                                    .setViewSize(dim.logoSize, dim.logoSize)
                                            }
                                        resolutionFillData?.get(UserInfoType.FACEBOOK)
                                            ?.let { dim ->
                                                viewInfoBar.findViewById<ImageView>(R.id.facebook_icon)
                                                    .setViewSize(dim.logoSize, dim.logoSize)
                                            }
                                        resolutionFillData?.get(UserInfoType.TWITTER)
                                            ?.let { dim ->
                                                viewInfoBar.findViewById<ImageView>(R.id.twitter_icon)
                                                    .setViewSize(dim.logoSize, dim.logoSize)
                                            }
                                        resolutionFillData?.get(UserInfoType.UPI)
                                            ?.let { dim ->
                                                viewInfoBar.findViewById<ImageView>(R.id.upi_icon)
                                                    .setViewSize(dim.logoSize, dim.logoSize)
                                            }

                                        // The template type picks the container padding,
                                        // background and all five icon drawables. Left and right
                                        // padding are copied from the view's current values, so
                                        // only top and bottom change. A type without a case hits
                                        // the empty else and keeps whatever padding, background
                                        // and icons an earlier call set.
                                        when (infoBar.type) {

                                            // TYPE1 is the only template with 12 dp top and 6 dp
                                            // bottom padding. TYPE2 uses 9 and 12, and TYPE3
                                            // through TYPE10 all use 9 and 9.
                                            InfoBarType.TYPE1 -> {
                                                val topPadding = 12.dpToPx(context)
                                                val bottomPadding = 6.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type1_bg
                                                )
                                                // Icons are styled as a chain. Each
                                                // setBackgroundAndFindView call gets a drawable
                                                // resource, the current icon, the container and the
                                                // id of the next icon, and its result, cast to
                                                // ImageView, becomes the icon for the next call. The
                                                // order is rupee, instagram, facebook, twitter, upi;
                                                // the cast throws ClassCastException if a returned
                                                // view is not an ImageView.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type1_ruppee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type1_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type1_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type1_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                // upi ends the chain, so there is no next id to
                                                // pass, and its background is set directly with
                                                // ContextCompat.getDrawable.
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.infobar_type1_upi_logo)
                                            }
                                            // TYPE2 through TYPE10 repeat TYPE1's steps in the
                                            // same order with their own padding and drawables.
                                            // Adding a type means adding a case like these;
                                            // otherwise it falls to the empty else.
                                            InfoBarType.TYPE2 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 12.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type2_bg
                                                )
                                                // The chain starts from the rupee icon each time, so
                                                // changing the starting id or the order of next ids
                                                // changes which icon receives which drawable.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type2_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type2_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type2_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type2_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.infobar_type2_upi_logo)
                                            }
                                            // From TYPE3 on, top and bottom padding are both 9 dp;
                                            // only the background and icon drawables differ
                                            // between these cases.
                                            InfoBarType.TYPE3 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type3_bg
                                                )
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type3_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type3_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type3_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.infobar_type3_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.infobar_type3_upi_logo)
                                            }
                                            InfoBarType.TYPE4 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type4_bg
                                                )
                                                // From TYPE4 on, the icon drawables carry an ic_
                                                // prefix; the chain's ids and order are the same as
                                                // in the earlier types.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type4_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type4_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type4_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type4_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type4_upi_logo)
                                            }
                                            InfoBarType.TYPE5 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type5_bg
                                                )
                                                // TYPE5 follows the same chain: rupee first, then
                                                // instagram, facebook and twitter found by id, and
                                                // upi set directly last.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type5_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type5_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type5_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type5_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type5_upi_logo)
                                            }
                                            InfoBarType.TYPE6 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type6_bg
                                                )
                                                // TYPE6 differs from TYPE5 only in its drawable
                                                // resources.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type6_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type6_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type6_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type6_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type6_upi_logo)
                                            }
                                            InfoBarType.TYPE7 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type7_bg
                                                )
                                                // TYPE7 differs from TYPE6 only in its drawable
                                                // resources.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type7_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type7_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type7_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type7_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type7_upi_logo)
                                            }
                                            InfoBarType.TYPE8 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type8_bg
                                                )
                                                // TYPE8 differs from TYPE7 only in its drawable
                                                // resources.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type8_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type8_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type8_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type8_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type8_upi_logo)
                                            }
                                            InfoBarType.TYPE9 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type9_bg
                                                )
                                                // TYPE9 differs from TYPE8 only in its drawable
                                                // resources.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type9_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type9_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type9_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type9_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type9_upi_logo)
                                            }
                                            InfoBarType.TYPE10 -> {
                                                val topPadding = 9.dpToPx(context)
                                                val bottomPadding = 9.dpToPx(context)
                                                viewInfoBar.setPadding(
                                                    viewInfoBar.paddingLeft,
                                                    topPadding,
                                                    viewInfoBar.paddingRight,
                                                    bottomPadding
                                                )
                                                viewInfoBar.background = ContextCompat.getDrawable(
                                                    context, R.drawable.infobar_type10_bg
                                                )
                                                // TYPE10 is the last type with a case; any later
                                                // InfoBarType value reaches the empty else below and
                                                // leaves styling unchanged.
                                                var icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type10_rupee_logo,
                                                    viewInfoBar.findViewById<ImageView>(R.id.rupee_icon),
                                                    viewInfoBar, R.id.instagram_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type10_instagram_logo, icon,
                                                    viewInfoBar, R.id.facebook_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type10_facebook_logo, icon,
                                                    viewInfoBar, R.id.twitter_icon
                                                ) as ImageView
                                                icon = setBackgroundAndFindView(
                                                    context, R.drawable.ic_infobar_type10_twitter_logo, icon,
                                                    viewInfoBar, R.id.upi_icon
                                                ) as ImageView
                                                icon.background = ContextCompat.getDrawable(context, R.drawable.ic_infobar_type10_upi_logo)
                                            }
                                            else -> {
                                            }
                                        }


                                        // Only entries present in userInfoList are bound. Each is
                                        // routed by its type to its row and text view, and types
                                        // without a case are skipped by the empty else. Two
                                        // entries of the same type bind the same row twice, in
                                        // list order.
                                        infoBar.userInfoList.forEach { item ->
                                            when (item.type) {
                                                // bindInfoBar receives the row, its text view, the
                                                // entry's text, the template type and the dimensions
                                                // for this resolution. The text view is found as a
                                                // plain View and then cast, so the cast throws if
                                                // that id is not a TextView.
                                                UserInfoType.PAYMENT -> {
                                                    resolutionFillData?.get(UserInfoType.PAYMENT)
                                                        ?.let { dim ->
                                                            bindInfoBar(
                                                                viewInfoBar.findViewById<LinearLayout>(R.id.rupee),
                                                                viewInfoBar.findViewById<View>(R.id.rupee_text) as TextView,
                                                                item.text.value.value,
                                                                infoBar.type,
                                                                dim
                                                            )
                                                        }
                                                }
                                                // The same binding rule applies to the instagram
                                                // row, using the INSTAGRAM dimensions with their own
                                                // maximum width.
                                                UserInfoType.INSTAGRAM -> {
                                                    resolutionFillData?.get(UserInfoType.INSTAGRAM)
                                                        ?.let { dim ->
                                                            bindInfoBar(
                                                                viewInfoBar.findViewById<LinearLayout>(R.id.instagram),
                                                                viewInfoBar.findViewById<View>(R.id.instagram_text) as TextView,
                                                                item.text.value.value,
                                                                infoBar.type,
                                                                dim
                                                            )
                                                        }
                                                }
                                                // The facebook row is bound the same way, with the
                                                // FACEBOOK entry's maximum width.
                                                UserInfoType.FACEBOOK -> {
                                                    resolutionFillData?.get(UserInfoType.FACEBOOK)
                                                        ?.let { dim ->
                                                            bindInfoBar(
                                                                viewInfoBar.findViewById<LinearLayout>(R.id.facebook),
                                                                viewInfoBar.findViewById<View>(R.id.facebook_text) as TextView,
                                                                item.text.value.value,
                                                                infoBar.type,
                                                                dim
                                                            )
                                                        }
                                                }
                                                // The twitter row is bound the same way, with the
                                                // TWITTER entry's maximum width.
                                                UserInfoType.TWITTER -> {
                                                    resolutionFillData?.get(UserInfoType.TWITTER)
                                                        ?.let { dim ->
                                                            bindInfoBar(
                                                                viewInfoBar.findViewById<LinearLayout>(R.id.twitter),
                                                                viewInfoBar.findViewById<View>(R.id.twitter_text) as TextView,
                                                                item.text.value.value,
                                                                infoBar.type,
                                                                dim
                                                            )
                                                        }
                                                }
                                                // The upi row is bound the same way; with this, each
                                                // of the five user info types has a binding case.
                                                UserInfoType.UPI -> {
                                                    resolutionFillData?.get(UserInfoType.UPI)
                                                        ?.let { dim ->
                                                            bindInfoBar(
                                                                viewInfoBar.findViewById<LinearLayout>(R.id.upi),
                                                                viewInfoBar.findViewById<View>(R.id.upi_text) as TextView,
                                                                item.text.value.value,
                                                                infoBar.type,
                                                                dim
                                                            )
                                                        }
                                                }
                                                else -> {
                                                }
                                            }
                                        }
                                        // Requested after padding, background, icon sizes and row
                                        // bindings have all changed, so the container is measured
                                        // again with the new values.
                                        viewInfoBar.requestLayout()
                                    }
                                    // Clearing fallbackBitmap makes every template-built bar go
                                    // through the view capture below, including when infoBar was
                                    // null.
                                    fallbackBitmap = null
                                }

                                // Like the custom banner, the container is made visible and tagged
                                // whether decoding succeeded, failed or was never tried.
                                fragment.findCachedViewById(R.id.info_bar).visibility =
                                    View.VISIBLE
                                fragment.findCachedViewById(R.id.info_bar).tag =
                                    BannerType.INFO_BAR_BANNER

                                // Avoid working with views when fallback bitmap already exists
                                if (fallbackBitmap == null) {
                                    // A capture failure is reported and leaves fallbackBitmap
                                    // null. OverlaySettings then receives null below and no preview
                                    // state is set.
                                    fallbackBitmap = try {
                                        // captureViewBitmap receives the context and the info_bar
                                        // container after its visibility, tag and, in the template
                                        // path, layout have been set. It runs only when neither a
                                        // decoded image nor an earlier step left a bitmap.
                                        captureViewBitmap(
                                            fragment.requireContext(),
                                            fragment.findCachedViewById(R.id.info_bar)
                                        )
                                    } catch (ex: Exception) {
                                        ServiceRegistry.getService(ErrorReporter::class.java)?.report(ex)
                                        null
                                    }
                                }

                                // When both the decode and the capture fail, null is written,
                                // replacing any earlier banner bitmap in OverlaySettings.
                                OverlaySettings.customBanner = fallbackBitmap
                                // bannerType is written after customBanner, the same order the
                                // custom banner branch uses.
                                OverlaySettings.bannerType = BannerType.INFO_BAR_BANNER
                                val gBitmap = OverlaySettings.customBanner
                                // The bitmap is read back from OverlaySettings for the preview
                                // check. As in the custom banner, preview state is posted only
                                // when previewing, when a bitmap exists and when uploadUrl is set.
                                if (gBitmap != null && fragment.overlayViewModel.isPreviewing) {

                                    // Set state for preview :)

                                    fragment.overlayViewModel.apply {
                                        val uri = uploadUrl
                                        uri?.let {
                                            bannerState.postValue(UploadState.UploadOverlay(uri, gBitmap))
                                        }
                                    }
                                }

                                // Add to sharedViewModel
                                fragment.sharedViewModel.isReady = true

                                // This path ends with needsUpdate false, the opposite of the
                                // custom banner path, and like it leaves pendingBitmap unchanged.
                                fragment.sharedViewModel.bannerData.needsUpdate = false
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
                // Any mode other than 0 expects Boolean values. A null or a value of another type
                // throws here, before any permission is checked.
                val shouldToggle = value as Boolean
                // A false value does nothing; only true can lead to a change.
                if (shouldToggle) {
                    // Exactly one granted permission is required. Example: a set holding only
                    // CAMERA toggles cameraOn, while a set holding CAMERA and RECORD_AUDIO has
                    // size 2, matches neither branch and changes nothing.
                    if (fragment.sharedViewModel.grantedPermissions.size == 1 &&
                        fragment.sharedViewModel.grantedPermissions.contains(
                            Manifest.permission.CAMERA
                        )
                    ) {
                        // This flips cameraOn. A null value counts as off, so the first flip from
                        // null turns the camera on.
                        fragment.overlayViewModel.cameraOn.value = fragment.overlayViewModel.cameraOn.value != true
                    } else if (fragment.sharedViewModel.grantedPermissions.size == 1 &&
                        fragment.sharedViewModel.grantedPermissions.contains(
                            Manifest.permission.RECORD_AUDIO
                        )
                    ) {

                    }
                }
            }
        }
    }
}
