/*
 * Shows a bottom sheet of extra room options: the entry count links to a ticket list activity, and
 * ending registration goes through a confirmation dialog. The sheet registers itself as that
 * dialog's listener. onConfirm then tells this sheet's listener to end registration and closes the
 * sheet, while onCancel leaves it open. The arguments supply the registration state and the
 * entries count.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dravaro.network.data.roomdetails.RegistrationState
import gg.veldafen.android.R

class RoomMoreOptionsSheet : BottomSheetDialogFragment(), ConfirmationDialog.ConfirmationListener {

    interface RoomMoreOptionsListener {
        fun onEndRegistration()
    }

    var listener : RoomMoreOptionsListener? = null
    val viewCache = mutableMapOf<Int, View>()

    override fun onConfirm() {
        listener?.onEndRegistration()
        dismiss()
    }

    /**
     * Declining keeps this sheet open with no callback.
     */
    override fun onCancel() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_room_info_more_options, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val registrationState = arguments?.getString("registration_state")
        // Bundle.getInt gives 0 for a missing key, so the count is null only when there are no
        // arguments, and a missing count shows as 0.
        val entriesCount = arguments?.getInt("entries_count")
        entriesCount?.let {
            (findCachedView(R.id.all_entries) as TextView).text = resources.getString(R.string.all_entries_text_with_count, entriesCount)
        }

        // Only the INACTIVE state hides the end option; a null or other state leaves it visible.
        if(registrationState == RegistrationState.INACTIVE.value){
            (findCachedView(R.id.end_registration) as TextView).visibility = View.GONE
        }

        (findCachedView(R.id.all_entries) as TextView).setOnClickListener {
            val intent = ShowTicketsIntent.newInstance(requireContext())
            // The room id comes from the listener only when it is an
            // app.ui.fragments.RoomInfoSheet; any other listener puts a null extra.
            intent.putExtra("roomId", (listener as? app.ui.fragments.RoomInfoSheet)?.roomInfo?._id)
            requireActivity().startActivity(intent)
            dismiss()
        }


        (findCachedView(R.id.end_registration) as TextView).setOnClickListener {
            val dialog = ConfirmationDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(dialog.argumentKey, ConfirmationDialog.ConfirmationDialogData(
                    resources.getString(R.string.are_you_sure),
                    resources.getString(R.string.end_registration_dialog_message),
                    resources.getString(R.string.end),
                    resources.getString(R.string.cancel)
                ))
            }
            dialog.listener = this
            // showNow adds the dialog to the child fragment manager at once rather than on a later
            // commit.
            dialog.showNow(childFragmentManager, "ConfirmationDialog")
        }

    }

    // Only views that were found are cached; misses are looked up again next time
    fun findCachedView(id : Int) : View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

}
