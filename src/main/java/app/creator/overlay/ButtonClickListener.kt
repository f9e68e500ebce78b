package app.creator.overlay

import android.view.View
import android.widget.TextView
import gg.veldafen.android.R
import app.listeners3.BottomSheetBuilder

internal class ButtonClickListener(private val owner: StickerPickerFragment, private val kind : Int) : View.OnClickListener {

    override fun onClick(view: View?) {

        when(kind){
            // The search button's selected state works as a toggle: selected clears the search,
            // unselected shows the stickers.
            0->{
                val textView = owner.findViewById<TextView>(R.id.image_search_button)
                val isSelected = textView.isSelected
                if(isSelected){
                    owner.clearSearch()
                }else{
                    owner.showStickers()
                }
            }
            else -> {

                // Any other kind opens the picker configured by CustomLinkBuilder; nothing happens
                // when launcher is null.
                owner
                    .launcher
                    ?.let { launcher ->
                        val config = BottomSheetBuilder()
                        CustomLinkBuilder.invoke(config)
                        launcher.launch(config)
                    }
            }

        }


















    }

}
