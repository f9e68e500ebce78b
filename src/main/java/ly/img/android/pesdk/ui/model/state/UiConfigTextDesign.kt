/*
 * Holds the text-design panel's settings as ImglySettings values: the quick-option bar items, the
 * selectable layouts, the text colors, and an optional default layout id and default text color.
 * Each of these is a property delegated to ValueImp with RevertStrategy.PRIMITIVE, and the
 * optional Parcel passed to the constructor goes straight to ImglySettings. The two default
 * getters fill in lazily. When no default was set, they pick a value from the current list and
 * store it, so later list changes leave that default as it is until it is set again. The list
 * setters call set on the existing list objects instead of assigning new lists, and CREATOR
 * rebuilds instances from a Parcel.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ColorAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksCondensed
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocksLight
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrate
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidthFat
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubble
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedSpeechBubbleComic
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMultiline
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.backend.text_design.layout.TextDesignWatercolor
import ly.img.android.pesdk.ui.panels.item.ColorItem
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem
import ly.img.android.pesdk.ui.panels.item.HistoryOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.SpaceFillItem
import ly.img.android.pesdk.ui.panels.item.TextDesignColorItem
import ly.img.android.pesdk.ui.panels.item.TextDesignInvertOption
import ly.img.android.pesdk.ui.panels.item.TextDesignItem
import ly.img.android.pesdk.ui.panels.item.TextDesignQuickOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.text_design.R
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Configure of text design tabs component.
 *
 * This component integrate the following sub-components:
 * [QuickOptionList] and [TextDesign] list.
 *
 * The term text-design contains several things like: The layout itself, text colors, alignment etc.
 *
 */
open class UiConfigTextDesign(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * Items in the QuickOption bar.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by ValueImp(DataSourceArrayList<OptionItem>().apply {
        // Items are added in this order. The integer first arguments are passed as given to each
        // item's constructor.
        add(TextDesignQuickOption(5))
        add(TextDesignQuickOption(2))
        add(SpaceFillItem(1))
        add(TextDesignInvertOption(0))
        add(ToggleOption(1, R.string.pesdk_textDesign_button_bringToFront, ly.img.android.pesdk.ui.R.drawable.imgly_icon_to_front))
        add(SpaceFillItem(1))
        // Both HistoryOption entries take a drawable resource and false as their last argument.
        add(HistoryOption(3, ly.img.android.pesdk.ui.R.drawable.imgly_icon_undo, false))
        add(HistoryOption(4, ly.img.android.pesdk.ui.R.drawable.imgly_icon_redo, false))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * This list is a val, so it can only change through setTextDesignList. With these defaults,
     * its first entry (TextDesignBlocks.ID) is what getDefaultLayout returns when no layout id was
     * set.
     */
    val textDesignList: DataSourceIdItemList<TextDesignItem> by ValueImp(DataSourceIdItemList<TextDesignItem>().apply {
        add(TextDesignItem(TextDesignBlocks.ID, R.string.pesdk_textDesign_asset_blocks, ImageSource.create(R.drawable.imgly_icon_text_design_blocks)))
        add(TextDesignItem(TextDesignRotated.ID, R.string.pesdk_textDesign_asset_rotated, ImageSource.create(R.drawable.imgly_icon_text_design_rotated)))
        add(TextDesignItem(TextDesignBlocksLight.ID, R.string.pesdk_textDesign_asset_blocksLight, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)))
        add(TextDesignItem(TextDesignEqualWidth.ID, R.string.pesdk_textDesign_asset_equalWidth, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)))
        add(TextDesignItem(TextDesignMasked.ID, R.string.pesdk_textDesign_asset_masked, ImageSource.create(R.drawable.imgly_icon_text_design_masked)))
        add(TextDesignItem(TextDesignCelebrate.ID, R.string.pesdk_textDesign_asset_celebrate, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)))
        add(TextDesignItem(TextDesignSunshine.ID, R.string.pesdk_textDesign_asset_sunshine, ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)))
        add(TextDesignItem(TextDesignMaskedBadge.ID, R.string.pesdk_textDesign_asset_maskedBadge, ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)))
        add(TextDesignItem(TextDesignBlocksCondensed.ID, R.string.pesdk_textDesign_asset_blocksCondensed, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)))
        add(TextDesignItem(TextDesignCelebrateSimple.ID, R.string.pesdk_textDesign_asset_celebrateSimple, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)))
        add(TextDesignItem(TextDesignEqualWidthFat.ID, R.string.pesdk_textDesign_asset_equalWidthFat, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)))
        add(TextDesignItem(TextDesignWatercolor.ID, R.string.pesdk_textDesign_asset_watercolor, ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)))
        add(TextDesignItem(TextDesignParticles.ID, R.string.pesdk_textDesign_asset_particles, ImageSource.create(R.drawable.imgly_icon_text_design_particles)))
        add(TextDesignItem(TextDesignMaskedSpeechBubble.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubble, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)))
        add(TextDesignItem(TextDesignMaskedSpeechBubbleComic.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)))
        add(TextDesignItem(TextDesignMultiline.ID, R.string.pesdk_textDesign_asset_multiline, ImageSource.create(R.drawable.imgly_icon_text_design_multiline)))
    }, DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * This list is private but is exposed through getTextColorList, which returns this same
     * object. getDefaultTextColor falls back to the first entry here that is not a
     * ColorPipetteItem.
     */
    private val colorListValue: DataSourceArrayList<ColorItem> by ValueImp(DataSourceArrayList<ColorItem>().apply {
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_whiteColor, ColorAsset(Color.WHITE)))
        // Colors are written as ARGB hex. A literal such as 0xFF7D7D7D is larger than
        // Int.MAX_VALUE, so Kotlin types it as Long, and toInt() keeps the same 32 bits as a
        // negative Int.
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_grayColor, ColorAsset(0xFF7D7D7D.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blackColor, ColorAsset(Color.BLACK)))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_lightBlueColor, ColorAsset(0xFF66CCFF.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_blueColor, ColorAsset(0xFF6686FF.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_purpleColor, ColorAsset(0xFF8666FF.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orchidColor, ColorAsset(0xFFBD67E3.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_pinkColor, ColorAsset(0xFFFF65CB.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_redColor, ColorAsset(0xFFE75050.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_orangeColor, ColorAsset(0xFFF28855.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_goldColor, ColorAsset(0xFFFECC66.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_yellowColor, ColorAsset(0xFFFFF763.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_oliveColor, ColorAsset(0xFFCBFF65.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_greenColor, ColorAsset(0xFF9CEF96.toInt())))
        add(TextDesignColorItem(ly.img.android.pesdk.ui.R.string.pesdk_common_title_aquamarinColor, ColorAsset(0xFF54FFEA.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * Null means no default color has been chosen yet. Int::class.javaObjectType names the boxed
     * Integer type, because the value is nullable.
     */
    private var defaultTextColorValue: Int? by ValueImp(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)
    /**
     * Null means no default layout id has been set. getDefaultLayout then fills it in from
     * textDesignList.
     */
    private var defaultLayoutIdValue: String? by ValueImp(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null, null)

    /**
     * If no [defaultLayoutIdValue] was set before, then this return the first item in
     * [textDesignList], if the list is empty it's will raise an exception.
     *
     * @throws RuntimeException if the list is empty
     * @see textDesignList
     */
    fun getDefaultLayout(): String {
        // The delegated property is read once into a local, so the checks and the return below all
        // work on the same value.
        var defaultLayoutIdValueLocal = defaultLayoutIdValue
        if (defaultLayoutIdValueLocal == null) {
            if (textDesignList.size > 0) {
                // The first id is stored back into the property, so later calls return it even if
                // textDesignList is reordered or replaced afterwards.
                defaultLayoutIdValueLocal = textDesignList[0].id
                defaultLayoutIdValue = defaultLayoutIdValueLocal
            } else {
                // This is reached only when no default was set and the list is empty. Calling
                // setDefaultLayoutId with a non-null id first avoids it.
                throw RuntimeException(
                    "The UiConfigTextDesign.textDesignList is empty, " +
                            "please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)"
                )
            }
        }
        return defaultLayoutIdValueLocal!!
    }

    /**
     * If no [defaultTextColorValue] was set before, then this return the first item in
     * [textColorList] that is not a color pipette, if the list is empty it's will raise an exception.
     *
     * @throws RuntimeException if the list is empty
     * @see textColorList
     */
    fun getDefaultTextColor(): Int {
        var localDefaultTextColorValue = defaultTextColorValue
        if (localDefaultTextColorValue == null) {
            if (colorListValue.size > 0) {
                // Stops at the first non-pipette item, otherwise keeps the last one
                var firstItem: ColorItem? = null
                // Example: for [pipette, white, gray], the loop breaks at white. For [pipette]
                // alone, the loop ends with the pipette itself, and its color is used.
                for (item in colorListValue) {
                    firstItem = item
                    if (item !is ColorPipetteItem) {
                        break
                    }
                }
                // The list size was checked above, so the loop ran at least once and firstItem is
                // not null here.
                localDefaultTextColorValue = firstItem!!.data.color
                // The picked color is cached, so a later setTextColorList does not change it
                // unless setDefaultTextColor is called.
                defaultTextColorValue = localDefaultTextColorValue
            } else {
                // This is thrown only when no default color was set and the color list is empty.
                throw RuntimeException(
                    "The UiConfigTextDesign.textColorList is empty, " +
                            "please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)"
                )
            }
        }
        return localDefaultTextColorValue
    }

    /**
     * List of text colors for the text design.
     */
    fun getTextColorList(): ArrayList<ColorItem> = colorListValue

    /**
     * This defers to ImglySettings.clone and widens it to public. The result is typed Any, so
     * callers must cast it.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * This returns false whatever values the lists and defaults currently hold.
     */
    override fun hasNonDefaults(): Boolean {
        return false
    }

    /**
     * Set a new [textColorList]
     */
    fun setTextColorList(textColorList: ArrayList<ColorItem>) {
        // defaultTextColorValue is not touched here, so a default already picked from the old list
        // stays in effect.
        colorListValue.set(textColorList)
    }

    /**
     * Set a new [textDesignList]
     */
    fun setTextDesignList(textDesignList: List<TextDesignItem>) {
        // defaultLayoutIdValue is not reset here, so a layout id stored earlier by
        // getDefaultLayout stays even if it is no longer in the new list.
        this.textDesignList.set(textDesignList)
    }

    /**
     * Set a new [textColorList]
     */
    fun setTextColorList(vararg textColorList: ColorItem) {
        // The vararg array is spread into a new ArrayList before it is handed to set.
        colorListValue.set(arrayListOf(*textColorList))
    }

    /**
     * Set a new [textDesignList]
     */
    fun setTextDesignList(vararg textDesignList: TextDesignItem) {
        // Same as the list overload; the vararg items are copied into a new ArrayList first.
        this.textDesignList.set(arrayListOf(*textDesignList))
    }

    /**
     * Set the default [defaultLayoutIdValue].
     * Set this to null to use the first item in [textDesignList] as default.
     *
     * @return the current ImglyConfig object for chaining.
     */
    fun setDefaultLayoutId(layoutId: String?): UiConfigTextDesign {
        // Passing null clears the stored id, so the next getDefaultLayout call picks the first
        // item of the current textDesignList again.
        defaultLayoutIdValue = layoutId
        return this
    }

    /**
     * Set the default [defaultTextColorValue].
     *
     * @return the current ImglyConfig object for chaining.
     */
    fun setDefaultTextColor(defaultColor: Int): UiConfigTextDesign {
        // The parameter is a non-null Int, so this setter cannot clear the color default back to
        // null, unlike setDefaultLayoutId.
        defaultTextColorValue = defaultColor
        return this
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTextDesign> = object : Parcelable.Creator<UiConfigTextDesign> {
            // The parcel is passed to the constructor, which hands it to ImglySettings to restore
            // the stored values.
            override fun createFromParcel(source: Parcel): UiConfigTextDesign = UiConfigTextDesign(source)

            // This returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<UiConfigTextDesign?> = arrayOfNulls(size)
        }
    }

}
