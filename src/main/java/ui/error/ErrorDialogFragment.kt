/*
 * Shows an error as a bottom sheet, taking its title, description and button text from the
 * fragment arguments, plus an optional call-to-action parsed from JSON in the "cta" argument.
 * Pressing the button dismisses the sheet and posts the action's link to the activity-scoped view
 * model when an action exists, then runs callback either way. The dialog gets a
 * BottomSheetShowListener so it opens near full height. Views looked up here are cached until
 * onDestroyView.
 */
package ui.error

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.createViewModelLazy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import gg.veldafen.android.R
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.network.remote.ErrorCTA

class ErrorDialogFragment : BottomSheetDialogFragment() {

    var callback: (() -> Unit)? = null
    /**
     * Reads callback, so both names refer to the same function.
     */
    val onDismissCallback: (() -> Unit)? get() = callback

    // Shared with the hosting activity.
    private val viewModel: StreamerSharedViewModel by createViewModelLazy(
        StreamerSharedViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelCreationExtras },
        { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * Set from the "cta" argument in onViewCreated; while it is null the button shows "actionText"
     * instead.
     */
    var errorCta: ErrorCTA? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DEFAULT_STYLE,
            R.style.BottomSheetDialog,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener(BottomSheetShowListener())
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        return inflater.inflate(
            R.layout.bottomsheet_error, container, false
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache stops a recreated view from getting views of the destroyed one.
        viewCache.clear()
    }

    // Find a view with cache.
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * A view is found once and stored; when there is no root view or no match, null is returned
     * and nothing is stored, so the next call searches again.
     */
    private fun findViewCached(id: Int): View? {
        if (viewCache[id] == null) {
            viewCache[id] = this.view?.findViewById(id) ?: return null
        }
        return viewCache[id]
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        (findViewCached(R.id.tvErrorTitle) as TextView).text =
            this.arguments?.getString("title")

        (findViewCached(R.id.tvErrorDesc) as TextView).text = this.arguments?.getString("desc")

        // Load the error cta.
        val errorCtasString = this.arguments?.getString("cta")
        // A missing or empty "cta" leaves errorCta unchanged.
        if (!errorCtasString.isNullOrEmpty()) {
            try {
                errorCta = Gson().fromJson(errorCtasString, ErrorCTA::class.java)
            } catch (e: Exception) {
                // A bad cta is treated as absent.
                Log.e("ap.c", "onViewCreated: ${e.localizedMessage}", e)
            }
        }

        if (errorCta != null) {
            (findViewCached(R.id.btnAction) as AppCompatButton).text = errorCta?.text
        } else {
            (findViewCached(R.id.btnAction) as AppCompatButton).text =
                this.arguments?.getString("actionText")
        }


        (findViewCached(R.id.btnAction) as AppCompatButton).setOnClickListener {
            // errorCta is read when the button is clicked, not when the listener is set up.
            val cta = this@ErrorDialogFragment.errorCta
            // If we have a cta, dismiss and hand its link to the shared view model.
            if (cta != null) {
                this@ErrorDialogFragment.dismiss()
                // The link goes to the view model shared with the activity, so it stays reachable
                // after this fragment is dismissed.
                this.viewModel.actionLink.value = cta.link
            }

            // Always call the regular callback as well.
            this.callback?.let { it() }
        }
    }

    /**
     * This is a plain add-and-commit; commit runs later, so the dialog appears once the
     * transaction executes.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commit()
    }

    companion object {
        /**
         * This matches DialogFragment.STYLE_NORMAL and is paired with the bottom-sheet theme in
         * setStyle.
         */
        const val DEFAULT_STYLE = 0
    }
}
