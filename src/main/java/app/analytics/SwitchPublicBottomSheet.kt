/*
 * Shows a confirmation bottom sheet with two buttons: onCreateView inflates its layout, and
 * onViewCreated then wires confirm and cancel on that view.
 */
package app.analytics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.clicks.ClickDispatcher2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

/** Asks before a private profile is made public; confirming makes it public in club settings. */
class SwitchPublicBottomSheet : BottomSheetDialogFragment() {

    /**
     * The layout is inflated with attachToRoot false, because the fragment adds the returned view
     * to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottomsheet_switch_public, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The confirm tap goes to a shared click dispatcher, which is given this sheet and the
        // number 20.
        view.findViewById<View>(R.id.switch_public_confirm).setOnClickListener(ClickDispatcher2(this, 20))
        // Cancel only dismisses the sheet and triggers nothing else.
        view.findViewById<View>(R.id.switch_public_cancel).setOnClickListener { dismiss() }
    }
}
