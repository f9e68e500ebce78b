/*
 * Shows a bottom sheet that hosts its own navigation graph for widget setup. It shares a setup
 * view model and a preview view model with the fragment two levels up. When opened with the
 * "shouldOpenInfoBarSetting" flag, it copies the preview's info bar into the setup model and
 * passes the flag on to the graph. While the view lives, info bar edits are copied from the setup
 * model to the preview model. An InfoBarCreated state closes the sheet and sends the bar through
 * both models.
 */
package gg.veldafen.streamer.ui.elveRel.streamView.bottomSheet

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.streamer.overlay.StreamPreviewViewModel
import gg.veldafen.android.R
import app.streamer.setup.WidgetSetupState
import app.streamer.setup.WidgetSetupViewModel
import app.bottomsheet.SheetShowListener
import androidx.core.os.bundleOf
import app.analytics3.AnalyticsApiImpl

class IxraRixWidgetBottomSheetFragment:BottomSheetDialogFragment(){
    private val cache = LinkedHashMap<Int, View>()
    /**
     * Scoped to the grandparent so state outlives this sheet; requireParentFragment throws unless
     * the sheet sits two fragments deep.
     */
    val widgetSetupViewModel by viewModels<WidgetSetupViewModel>({requireParentFragment().requireParentFragment()})
    val navViewModel by viewModels<StreamPreviewViewModel>({requireParentFragment().requireParentFragment()})
    val streamViewModel get() = widgetSetupViewModel
    val overlayViewModel get() = navViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style must be set before the dialog is created, so this runs in onCreate.
        setStyle(DEFAULT_STYLE,R.style.BottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as BottomSheetDialog).apply {
            setOnShowListener(SheetShowListener(1))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stream_overlay_widget_bottom_sheet,container,false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bottomSheetNavHost= NavHostFragment().also {
            // commitNow runs synchronously, so the nav host is attached and its navController is
            // ready for setGraph below.
            childFragmentManager.commitNow { replace(R.id.widgetNavHost, it)}
        }
        // This is null when there are no arguments; the == true check treats null like false.
        val shouldOpenInfoBarSetting=arguments?.getBoolean("shouldOpenInfoBarSetting",false)
        if(shouldOpenInfoBarSetting==true){
            widgetSetupViewModel.infoBar=navViewModel.infoBar
        }
        // The flag, possibly null, is handed to the graph's start destination.
        val navArgs= bundleOf(
            "shouldOpenInfoBarSetting" to shouldOpenInfoBarSetting
        )
        val controller=bottomSheetNavHost.navController
        val navGraph=controller.navInflater.inflate(R.navigation.streamer_widget_setup_nav_graph)
        controller.setGraph(navGraph,navArgs)
        // Tied to viewLifecycleOwner, so the copying stops once the sheet's view is destroyed.
        widgetSetupViewModel.infoBarLiveData.observe(viewLifecycleOwner){
            navViewModel.infoBar=it
        }
        widgetSetupViewModel.stateLiveData.observe(viewLifecycleOwner){state->
            if(state is WidgetSetupState.InfoBarCreated){
                // used up here: the view model outlives the sheet, and the next sheet must not close on it
                widgetSetupViewModel.stateLiveData.value = null
                // Cancelling dismisses the dialog, which reaches onDismiss and logs the close
                // event.
                dialog?.cancel()
                widgetSetupViewModel.getWidgetUrl()
                widgetSetupViewModel.sendInfoBar(state.infoBar)
                navViewModel.sendInfoBar(state.infoBar)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The event is logged on every dismissal, whether from cancel or a user swipe.
        AnalyticsApiImpl.track(requireContext(),"Close (Fill Infobar) Bottomsheet")
    }

    companion object {
        const val DEFAULT_STYLE = DialogFragment.STYLE_NORMAL
    }


}
