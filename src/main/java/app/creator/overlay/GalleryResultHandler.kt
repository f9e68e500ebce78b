/*
 * Opens the editor with the first image picked from the gallery, after clearing any selected
 * asset; an empty result does nothing.
 */
package app.creator.overlay

import com.example.turnip_media_creator.view.activity.MediaCreatorActivity
import com.esafirm.imagepicker.model.Image as ImageModel

internal class GalleryResultHandler(private val owner: CameraCaptureFragment) : Function1<List<ImageModel>, Unit> {
    override fun invoke(p1: List<ImageModel>) {
        if (p1.isNotEmpty()) {
            // The cast assumes the fragment is hosted by MediaCreatorActivity.
            val mediaCreatorActivity = owner.requireActivity() as MediaCreatorActivity
            val path = p1[0].uri
            mediaCreatorActivity.selectedAsset = null
            mediaCreatorActivity.openEditor(path, "", "gallery", null, false)
        }
    }
}
