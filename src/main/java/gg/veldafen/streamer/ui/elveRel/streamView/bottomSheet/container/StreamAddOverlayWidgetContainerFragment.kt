package gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet.container

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.fragment.app.viewModels
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import gg.veldafen.android.R
import app.streamer.overlay.StreamPreviewViewModel as InfoBarViewModel
import app.streamer.overlay2.InfoBarBanner as Payment
import widgetsetup.OverlayPagerAdapter
import app.streamer.setup.WidgetSetupViewModel

class StreamAddOverlayWidgetContainerFragment : Fragment() {
    /**
     * The widget sheet's setup view model (the sheet's owner, four fragments up), so the details
     * screen and the sheet see the same pendingPayment.
     */
    private val setupViewModel by viewModels<WidgetSetupViewModel>({ requireParentFragment().requireParentFragment().requireParentFragment().requireParentFragment() })
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_stream_overlay_widget_home, container, false)

    private val cachedWidgets = LinkedHashMap<Int, View>()

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy and must not be reused by the next view.
        cachedWidgets.clear()
    }

    /**
     * Resolved on first use, which must come after attach. requireParentFragment() throws unless
     * this fragment sits two levels below another fragment, and the info bar view model is shared
     * through that grandparent's store.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) { requireParentFragment().requireParentFragment() as ViewModelStoreOwner }

    // info bar view model, scoped to the grandparent fragment
    private val infoBarViewModel by createViewModelLazy(
        viewModelClass = InfoBarViewModel::class,
        storeProducer = { owner.viewModelStore },
        factoryProducer = {
            if (owner is HasDefaultViewModelProviderFactory)
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
            else
                defaultViewModelProviderFactory
        },
        extrasProducer = {
            if (owner is HasDefaultViewModelProviderFactory)
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
            else
                CreationExtras.Empty
        }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // the caller may ask to open the info bar settings directly
        val shouldOpenInfoBarSettings = arguments?.getBoolean("shouldOpenInfoBarSetting", false) ?: false

        if (shouldOpenInfoBarSettings) {
            // With no info bar, pendingPayment is left as it was, but navigation still happens.
            if (infoBarViewModel.infoBar != null) {
                val payment = Payment(0, infoBarViewModel.infoBar!!)
                setupViewModel.pendingPayment = payment
            }

            // go to payment details screen to setup
            val args = bundleOf("shouldOpenInfoBarSetting" to shouldOpenInfoBarSettings)
            // The flag is passed on so the payment details screen opens in info bar mode.
            // Only open the details screen once; coming back shows the tabs.
            arguments?.putBoolean("shouldOpenInfoBarSetting", false)
            findNavController().navigate(R.id.action_StreamAddOverlayWidgetContainerFragment_to_StreamerOverlayPaymentDetailsFragment, args)
        }
        else {
            // otherwise show the widget setup tabs
            view.findViewById<ViewPager2>(R.id.view_pager).adapter = OverlayPagerAdapter(this)
            TabLayoutMediator(
                view.findViewById(R.id.tab_layout),
                view.findViewById(R.id.view_pager),
                true,
            ) { tab, position ->
                tab.text = if (position == 0) getString(R.string.alerts) else getString(R.string.info)
            }.attach()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
