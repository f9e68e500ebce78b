package app.profile2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/** Asks before the profile is deleted; the profile screen supplies what delete and cancel do. */
class ProgressDialogFragment : BottomSheetDialogFragment() {
    var onDeleteClickListener: View.OnClickListener? = null
    var onCancelClickListener: View.OnClickListener? = null
    /** What player.ClickActionListener's last case (delete button) runs; no screen wires that case to this sheet. */
    val actionClickListener: View.OnClickListener? get() = onDeleteClickListener
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottomsheet_delete_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnDeleteProfile).setOnClickListener { onDeleteClickListener?.onClick(it) }
        view.findViewById<View>(R.id.btnCancelDelete).setOnClickListener {
            onCancelClickListener?.onClick(it)
            dismiss()
        }
    }
}
