/*
 * Inflates fragment_add_text and, once the view exists, hands control to the photo editor's own
 * tool menus. The host is cast to CustomPhotoEditorActivity, its add-text view is removed, and the
 * overlay or text tool opens depending on flags in AppState. The cache map is only emptied when
 * the view is destroyed.
 */
package app.creator.overlay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import appupdate.AppState
import com.example.turnip_media_creator.view.activity.CustomPhotoEditorActivity
import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import gg.veldafen.android.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiStateMenu

class AddTextFragment : Fragment() {
    private val cache = mutableMapOf<Any, Any>()


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_add_text, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cache.clear()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This branch runs whenever MediaCreatorActivity did not start the host for a result,
        // including when callingActivity is null. In that case the host must be a
        // CustomPhotoEditorActivity, or the cast throws.
        if (activity?.callingActivity?.className != MediaCreatorActivity::class.qualifiedName) {
            (activity as CustomPhotoEditorActivity).removeAddTextView()
            val editorActivity: ImgLyActivity = activity as CustomPhotoEditorActivity
            // openOverlayTool is read here but not reset.
            if (AppState.openOverlayTool) {
                editorActivity.stateHandler.get(UiStateMenu::class).openMainTool("imgly_tool_overlay")
            }
        }

        // The flag is cleared before the tool opens, so a recreated view does not open the text
        // tool again; this runs whatever the calling activity.
        if (AppState.openTextTool) {
            AppState.openTextTool = false
            (activity as CustomPhotoEditorActivity).removeAddTextView()
            (activity as CustomPhotoEditorActivity).stateHandler.get(UiStateMenu::class).openMainTool("imgly_tool_text")
        }
    }


}
