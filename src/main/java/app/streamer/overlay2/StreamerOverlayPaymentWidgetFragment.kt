/*
 * Builds the list of overlay widgets a streamer can pick from and reacts to picks from that list.
 * When the view is set up, it reads the stored custom-banner path from preferences and puts either
 * a custom-banner entry or an add-new entry in slot 0. It then appends one info-bar entry per
 * InfoBar configuration, each paired with a preview drawable, and hands the list to
 * StreamerOverlayAdapter with this fragment as listener. Adding a new overlay goes through a
 * media-permission check before the document picker. Tapping an info bar stores it in the shared
 * setup view model and navigates on, while refresh later rewrites only slot 0.
 */
package app.streamer.overlay2

import com.pixplicity.easyprefs.library.Prefs

import android.Manifest
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.CustomBanner
import tooltips.StreamerOverlayHelper
import app.streamer.banner.BannerSelectionTooltipFactory
import app.streamer.overlay.Line
import app.streamer.overlay.Logo
import app.streamer.overlay.FontStyle
import app.streamer.overlay.BannerType
import app.streamer.overlay.OverlayText
import paymentdetails.PaymentDetailsViewModel as PaymentViewModel
import app.streamer.setup.WidgetSetupViewModel
import app.streamer.ui.MultiFragmentObserver
import app.streamer.core.PermissionDialogFragment
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar
import gg.veldafen.streamer.ui.elveRel.streamView.InfoBarType
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfo
import gg.veldafen.streamer.ui.elveRel.streamView.UserInfoType
import gg.veldafen.android.R.id as ViewIds
import analytics.PermissionUtils
import java.io.File

/**
 * Implements the adapter's selection callbacks. Several members call requireParentFragment five
 * times in a row, so the fragment must sit at least five levels deep in nested fragments; with
 * fewer ancestors those calls throw IllegalStateException.
 */
class StreamerOverlayPaymentWidgetFragment: Fragment(), StreamerOverlayAdapter.WidgetSelectionListener {

    /**
     * Scoped to the fifth ancestor fragment, so every fragment using that owner gets this same
     * instance; its userInfos feed the info bars for TYPE4 to TYPE10 built in onActivityCreated.
     */
    private val overlayViewModel by viewModels<StreamerOverlayViewModel>(
        ownerProducer = {
            requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment()
        }
    )

    /**
     * Uses the same fifth-ancestor owner as overlayViewModel, so it is shared with any fragment
     * that resolves that owner.
     */
    private val paymentViewModel by viewModels<PaymentViewModel>(
        ownerProducer = {
            requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment()
        }
    )

    /**
     * The widget sheet's setup view model (same fifth-ancestor owner as the sheet's), so the details
     * screen and the sheet read the pendingPayment set here.
     */
    private val infoBarViewModel by viewModels<WidgetSetupViewModel>({ requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment() })

    /**
     * Activity-scoped, so selectedOverlayUri, selectedInfoBarType and overlayEvents set or
     * observed here are seen by every fragment of the activity that asks for
     * StreamerSharedViewModel.
     */
    private val model: StreamerSharedViewModel by activityViewModels()
    /**
     * Holds the Lazy delegate itself rather than the view model; reading its value yields the same
     * activity-scoped instance as model.
     */
    val sharedViewModel = activityViewModels<StreamerSharedViewModel>()

    /**
     * Maps view ids to views already found in the current hierarchy; onDestroyView empties it so
     * views from a destroyed hierarchy are not handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * The permission set depends on the API level: Android 13 (TIRAMISU) and later asks for image
     * and video read access, and older versions ask for external-storage write access. The gallery
     * opens right away only when no check is required or the permissions are already held.
     */
    override fun onAddNewOverlayClicked() {
        var permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (PermissionUtils.isPermissionCheckRequired()) {
            if (!PermissionUtils.hasPermissions(requireContext(), permissions)) {
                // The request, with request code 4, and the rationale dialog both go through the
                // grandparent fragment and its childFragmentManager rather than through this
                // fragment.
                val parent = requireParentFragment().requireParentFragment()
                PermissionUtils.requestPermissions(
                    parent,
                    permissions,
                    4
                ) { permissionRequest ->
                    PermissionDialogFragment.newInstance(
                        "Please allow Lumaplay to access photos and media on yor device, to let you select any photo for custom overlay over your stream.",
                        permissionRequest
                    )
                        .show(requireParentFragment().requireParentFragment().childFragmentManager, "Permission Dialog")
                }
                // On this path the picker is not opened here; this method does not resume after
                // the user grants access.
                return
            }
        }
        openGallery()
    }
    fun openGallery(){
        // Guards the five requireParentFragment calls below, which throw when the fragment is not
        // attached; the tooltip's replace action can call this at any time.
        if(isAdded) {
            // ACTION_OPEN_DOCUMENT restricted by EXTRA_MIME_TYPES to JPEG, PNG and GIF, with the
            // external images collection as data URI.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf(
                        "image/jpeg",
                        "image/png",
                        "image/gif"
                    )
                )
            // Started from the fifth ancestor with request code 16, so that fragment's
            // onActivityResult, not this one's, receives the chosen document.
            val context = requireParentFragment().requireParentFragment().requireParentFragment()
                .requireParentFragment().requireParentFragment()
            context.startActivityForResult(intent, 16)
        }
    }

    /**
     * Shows a tooltip anchored to the tapped item that offers to replace the custom overlay
     * through the picker or to select the given uri.
     */
    override fun onCustomOverlayClicked(uri: Uri, itemView: View) {
        val balloon = StreamerOverlayHelper(this, BannerSelectionTooltipFactory::class)
        // The !! throws NullPointerException if balloon.value is null.
        val tvReplaceCustomOverlay = balloon.value?.getContentView()!!.findViewById<TextView>(ViewIds.tvReplace)
        val tvSelectCustomOverlay = balloon.value?.getContentView()!!.findViewById<TextView>(ViewIds.tvSelect)
        // Replace closes the tooltip first and then reopens the document picker.
        tvReplaceCustomOverlay.setOnClickListener {
            balloon.value?.dismiss()
            openGallery() }
        // Select stores the uri on the activity-scoped model, where other fragments read the
        // chosen overlay.
        tvSelectCustomOverlay.setOnClickListener {
            balloon.value?.dismiss()
            model.selectedOverlayUri = uri
        }
        val displayMetrics = requireContext().resources.displayMetrics
        // The x offset is the screen width minus 100 px and the y offset is 100 px; on a 1080 px
        // wide screen the tooltip drops down 980 px right and 100 px below the item.
        balloon.value?.showAsDropDown(itemView,displayMetrics.widthPixels-100,100)
    }

    /**
     * Stores a fresh InfoBarBanner with the same image and InfoBar as pendingPayment, and records
     * the bar's type as its string name on the activity model before navigating.
     */
    override fun onInfoBarBannerClicked(widget: InfoBarBanner) {
        infoBarViewModel.pendingPayment = InfoBarBanner(widget.image,widget.infoBar)
        model.selectedInfoBarType = widget.infoBar.type.toString()
        // When the view is already gone, the state above is still set but no navigation happens.
        view?.let {
            it.findNavController()
                .navigate(ViewIds.action_StreamAddOverlayWidgetContainerFragment_to_StreamerOverlayPaymentDetailsFragment)
        }
    }

    /**
     * Inflates without attaching to the container; the list itself is built in onActivityCreated
     * once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_streamer_overlay_payment_widget, container, false)
    }

    /**
     * Runs after onCreateView, so widget_list can be found; the cast requires the layout to hold
     * it as a RecyclerView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val widgetView = getCachedView(R.id.widget_list) as RecyclerView
        widgetView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val vm = overlayViewModel
        // Order matters: slot 0 is reserved for the custom or add-new entry, which refresh
        // overwrites by index, and the info bars follow it.
        val widgetList = arrayListOf<OverlayType>()

        // Stored custom banner path; treated as absent when the file no longer exists
        val preferences: SharedPreferences = Prefs.getPreferences()
            ?: throw RuntimeException("Prefs class not correctly instantiated. Please call Builder.setContext().build() in the Application class onCreate.")
        // A missing key yields the given default, so the string returned here is not null.
        var uri: String = preferences.getString("custom_banner_uri", "")!!
        // A stored path whose file has been deleted is reset so that slot 0 shows the add-new
        // entry instead of a broken custom banner.
        if (!File(uri).isFile) uri = ""
        if(uri.isEmpty())
            widgetList.add(OverlayType(BannerType.ADD_NEW_OVERLAY, null))
        else {
            val customBanner = CustomBanner(uri)
            widgetList.add(OverlayType(BannerType.CUSTOM_BANNER, customBanner))
        }
        val list = mutableListOf<InfoBarBanner>()
        // List order sets display order: TYPE7, TYPE8, TYPE9, TYPE10, TYPE4, TYPE5, TYPE6, then
        // TYPE1 to TYPE3. The last three share one fixed layout of five UserInfo entries with
        // hard-coded logo and text positions, and only the PAYMENT and UPI entries carry a second
        // text line.
        val infoBarItems = listOf(
            InfoBar(vm.userInfos,InfoBarType.TYPE7),
            InfoBar(vm.userInfos,InfoBarType.TYPE8),
            InfoBar(vm.userInfos,InfoBarType.TYPE9),
            InfoBar(vm.userInfos,InfoBarType.TYPE10),
            InfoBar(vm.userInfos,InfoBarType.TYPE4),
            InfoBar(vm.userInfos,InfoBarType.TYPE5),
            InfoBar(vm.userInfos,InfoBarType.TYPE6),
            InfoBar(
                listOf(
                    UserInfo(
                        Logo(25f, 8f),
                        OverlayText(
                            Line(null, 8f, 41f, 7f, FontStyle.EXO_BOLD),
                            Line("PAYTM/GPAY", 5f, 41f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.PAYMENT
                    ),
                    UserInfo(
                        Logo(118f, 4f),
                        OverlayText(
                            Line(null, 8f, 132f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.FACEBOOK
                    ),
                    UserInfo(
                        Logo(269f, 5f),
                        OverlayText(
                            Line(null, 8f, 283f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.TWITTER
                    ),
                    UserInfo(
                        Logo(386f, 5f),
                        OverlayText(
                            Line(null, 8f, 400f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.INSTAGRAM
                    ),
                    UserInfo(
                        Logo(534f, 7f),
                        OverlayText(
                            Line(null, 8f, 548f, 7f, FontStyle.EXO_BOLD),
                            Line("UPI ID", 5f, 547f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.UPI
                    )
                ),InfoBarType.TYPE1
            ),
            InfoBar(
                listOf(
                    UserInfo(
                        Logo(25f, 8f),
                        OverlayText(
                            Line(null, 8f, 41f, 7f, FontStyle.EXO_BOLD),
                            Line("PAYTM/GPAY", 5f, 41f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.PAYMENT
                    ),
                    UserInfo(
                        Logo(118f, 4f),
                        OverlayText(
                            Line(null, 8f, 132f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.FACEBOOK
                    ),
                    UserInfo(
                        Logo(269f, 5f),
                        OverlayText(
                            Line(null, 8f, 283f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.TWITTER
                    ),
                    UserInfo(
                        Logo(386f, 5f),
                        OverlayText(
                            Line(null, 8f, 400f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.INSTAGRAM
                    ),
                    UserInfo(
                        Logo(534f, 7f),
                        OverlayText(
                            Line(null, 8f, 548f, 7f, FontStyle.EXO_BOLD),
                            Line("UPI ID", 5f, 547f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.UPI
                    )
                ),InfoBarType.TYPE2
            ),
            InfoBar(
                listOf(
                    UserInfo(
                        Logo(25f, 8f),
                        OverlayText(
                            Line(null, 8f, 41f, 7f, FontStyle.EXO_BOLD),
                            Line("PAYTM/GPAY", 5f, 41f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.PAYMENT
                    ),
                    UserInfo(
                        Logo(118f, 4f),
                        OverlayText(
                            Line(null, 8f, 132f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.FACEBOOK
                    ),
                    UserInfo(
                        Logo(269f, 5f),
                        OverlayText(
                            Line(null, 8f, 283f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.TWITTER
                    ),
                    UserInfo(
                        Logo(386f, 5f),
                        OverlayText(
                            Line(null, 8f, 400f, 5f, FontStyle.EXO_BOLD),
                            null
                        ),
                        UserInfoType.INSTAGRAM
                    ),
                    UserInfo(
                        Logo(534f, 7f),
                        OverlayText(
                            Line(null, 8f, 548f, 7f, FontStyle.EXO_BOLD),
                            Line("UPI ID", 5f, 547f, 16f, FontStyle.EXO_BOLD)
                        ),
                        UserInfoType.UPI
                    )
                ),InfoBarType.TYPE3
            )
        )
        // Pairs each bar with its preview drawable. Used as an expression without else, the when
        // must cover every InfoBarType value, so a new type will not compile until it gets a
        // drawable here.
        infoBarItems.forEach {
            list.add(
                 InfoBarBanner(
                     when (it.type) {
                         InfoBarType.TYPE1 -> R.drawable.infobar_widget_1
                         InfoBarType.TYPE2 -> R.drawable.infobar_widget_2
                         InfoBarType.TYPE3 -> R.drawable.infobar_widget_3
                         InfoBarType.TYPE4 -> R.drawable.infobar_widget_4
                         InfoBarType.TYPE5 -> R.drawable.infobar_widget_5
                         InfoBarType.TYPE6 -> R.drawable.infobar_widget_6
                         InfoBarType.TYPE7 -> R.drawable.infobar_widget_7
                         InfoBarType.TYPE8 -> R.drawable.infobar_widget_8
                         InfoBarType.TYPE9 -> R.drawable.infobar_widget_9
                         InfoBarType.TYPE10 -> R.drawable.infobar_widget_10
                     },
                     it
                 )
            )
        }
        // Appends the ten info-bar entries after slot 0, at positions 1 to 10, for a list of
        // eleven entries.
        list.forEach {
            widgetList.add(OverlayType(BannerType.INFO_BAR_BANNER, it))
        }

        // The adapter gets this fragment as its WidgetSelectionListener, and refresh later edits
        // the adapter's widgetList in place.
        widgetView.adapter = StreamerOverlayAdapter(requireContext(), widgetList, this)

        // Tied to viewLifecycleOwner, so the observer stops receiving events when the view is
        // destroyed and is added again on the next view.
        model.overlayEvents.observe(viewLifecycleOwner, MultiFragmentObserver(this,3))

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Prevents getCachedView from returning views of the destroyed hierarchy after the view is
        // recreated.
        viewCache.clear()
    }
    /**
     * Memoizes findViewById per id. A failed lookup is not cached and is retried on the next call,
     * so this returns null before the view exists or after it is destroyed.
     */
    fun getCachedView(key: Int): View? {
        var view = viewCache[key]
        if (view == null) {
            view = getView()?.findViewById(key)
            if (view != null) viewCache[key] = view
        }
        return view
    }

    /** Puts the stored custom banner, or the add-new entry when there is none, back at the top of the list. */
    fun refresh() {
        // Returns without effect when the list or its adapter is not there yet or anymore, for
        // example before onActivityCreated or after onDestroyView.
        val adapter = (getCachedView(R.id.widget_list) as RecyclerView?)?.adapter as StreamerOverlayAdapter? ?: return
        // Reads the same preference key that onActivityCreated reads, through Prefs' static
        // accessor.
        val uri = Prefs.getString("custom_banner_uri", "")
        // Overwrites only slot 0 and relies on onActivityCreated having reserved it; the info-bar
        // entries are left untouched.
        adapter.widgetList[0] = if (File(uri).isFile) OverlayType(BannerType.CUSTOM_BANNER, CustomBanner(uri))
            else OverlayType(BannerType.ADD_NEW_OVERLAY, null)
        // Rebinds just the first row instead of the whole list.
        adapter.notifyItemChanged(0)
    }

}
