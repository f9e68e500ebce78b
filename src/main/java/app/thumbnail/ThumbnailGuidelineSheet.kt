/*
 * Bottom sheet that only shows the thumbnail guideline layout in the BottomSheetDialog style, with
 * no listeners or actions.
 */
package app.thumbnail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import gg.veldafen.android.R

class ThumbnailGuidelineSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 is DialogFragment.STYLE_NORMAL, the same value the other thumbnail sheets pass as
        // DEFAULT_STYLE.
        setStyle(0, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.bottomsheet_thumbnail_guideline, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
