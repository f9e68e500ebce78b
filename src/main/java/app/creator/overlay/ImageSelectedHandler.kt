/*
 * Stores the first picked image's uri on the sticker fragment and posts it to the view model's
 * selectedUri; an empty pick does nothing.
 */
package app.creator.overlay

import android.net.Uri
import com.esafirm.imagepicker.model.Image as ImageModel
import kotlinx.coroutines.launch

class ImageSelectedHandler(private val owner: StickerPickerFragment) : Function1<List<ImageModel>, Unit> {
    override fun invoke(p1: List<ImageModel>) {
        //get first image

        if (p1.isNotEmpty()) {
            val image = p1[0]
            owner.selectedUri = image.uri
            val evictedvalue = owner.searchViewModel
            val uri: Uri = owner.selectedUri!!

            // postValue is used because this coroutine runs on the view model's Default
            // dispatcher, off the main thread.
            evictedvalue.scope.launch {
                evictedvalue.selectedUri.postValue(uri)
            }
        }
    }
}
