/*
 * Shows a bottom sheet asking whether to block the user named in the "user_name" argument. Confirm
 * passes that name to the listener set on the sheet and closes the sheet; cancel only closes it.
 * Views are looked up through a per-view cache that onDestroyView empties.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class BlockUserSheet : BottomSheetDialogFragment() {

    interface BlockUserListener {
        fun onBlockConfirmed(userName: String)
    }

    /**
     * Set by the caller before the user taps confirm; if it is still null, the tap only closes the
     * sheet.
     */
    var listener : BlockUserListener? = null
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TurnipTransparentBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_block_user, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed view, so they are dropped before a new view is
        // created.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val userName = arguments?.getString("user_name")
        (findCachedView(R.id.tvTitle) as TextView).text = "Block " + userName

        (findCachedView(R.id.block_confirm) as AppCompatButton).setOnClickListener {
            // With no user_name argument the listener is skipped, but the sheet still closes.
            userName?.let { name -> listener?.onBlockConfirmed(name) }
            dismiss()
        }

        (findCachedView(R.id.block_cancel) as AppCompatButton).setOnClickListener {
            dismiss()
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
