/*
 * Bottom sheet shown when a thumbnail fails. It applies the BottomSheetDialog style, inflates the
 * error layout, and wires the guidelines label and the upload-again button to click handlers built
 * from this sheet with codes 19 and 18. Retries reach the host through listener, which may be
 * null.
 */
package app.thumbnail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.mute.ClickDispatcher
import app.ui.handlers.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class ThumbnailErrorSheet : BottomSheetDialogFragment() {

    /**
     * Left null until the host assigns it, and a retry then does nothing.
     */
    var listener: RetryListener? = null

    interface RetryListener : ThumbnailSheetListener {
        fun onRetryClicked()
    }

    companion object {
        /**
         * 0 is DialogFragment.STYLE_NORMAL, so only the BottomSheetDialog theme is changed.
         */
        const val DEFAULT_STYLE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DEFAULT_STYLE, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_thumbnail_error, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvGuidelinesLabel).setOnClickListener(ActionClickListener(this, 19))
        // The button and the label use handlers of different classes, each given this sheet and
        // its own code.
        requireView().findViewById<AppCompatButton>(R.id.btnUploadAgain).setOnClickListener(ClickDispatcher(this, 18))
    }
}

/** The retry of mute.ClickDispatcher 18: nothing happens while no listener is set. */
fun ThumbnailErrorSheet.RetryListener?.onRetry() { this?.onRetryClicked() }
