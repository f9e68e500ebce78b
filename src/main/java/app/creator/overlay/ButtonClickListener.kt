/*
 * Handles clicks on two sticker-picker controls, chosen by the kind given at construction. Kind 0
 * checks the selected state of image_search_button: if it is selected, the search is cleared, and
 * otherwise stickers are shown. Any other kind launches the image picker.
 */
package app.creator.overlay

import android.view.View
import android.widget.TextView
import gg.veldafen.android.R
import com.esafirm.imagepicker.features.ImagePickerConfig

internal class ButtonClickListener(private val owner: StickerPickerFragment, private val kind : Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        when(kind){
            0->{
                // The view is looked up on every click, so requireView throws if the fragment has
                // no view at that moment.
                val textView = owner.requireView().findViewById<TextView>(R.id.image_search_button)
                val isSelected = textView.isSelected
                if(isSelected){
                    owner.clearSearch()
                }else{
                    owner.showStickers()
                }
            }
            else -> {

                // Any other kind opens the picker configured by PickerConfigurator; nothing happens
                // when stickerPickerLauncher is null.
                owner
                    .stickerPickerLauncher
                    ?.let { launcher ->
                        val config = ImagePickerConfig()
                        PickerConfigurator.invoke(config)
                        launcher.launch(config)
                    }
            }

        }


















    }

}
