package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.annotation.Keep

import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.bgremoval.StickerBackgroundRemovalSupport
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.constants.StickerOptionsSeekBarMode
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ActivatableOption
import ly.img.android.pesdk.ui.panels.item.OptionItem
import ly.img.android.pesdk.ui.panels.item.StickerColorOption
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.sticker.R
import ly.img.android.pesdk.ui.utils.FilteredDataSourceList
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.SetHardwareAnimatedViews

/**
 * Panel which shows the options for a sticker
 */
open class StickerOptionToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
    DataSourceListAdapter.OnItemClickListener<OptionItem>,
    SeekSlider.OnSeekBarChangeListener {
    /**
     * The option list(the list at the bottom)
     */
    private lateinit var optionList: FilteredDataSourceList<OptionItem>

    /**
     * The list adapter displays the options
     */
    protected lateinit var listAdapter: DataSourceListAdapter

    /**
     * The currently active seek bar mode
     */
    private var seekBarMode: StickerOptionsSeekBarMode

    private lateinit var seekBar: SeekSlider

    private lateinit var optionsListView: HorizontalListView

    private lateinit var quickOptionListView: HorizontalListView

    /**
     * This will hold the delta animator, while the seekbar is animating
     */
    private var currentSeekBarAnimation: AnimatorSet? = null

    private val uiConfig: UiConfigSticker

    /**
     * The layers settings model
     */
    private val layerSettings: LayerListSettings

    private lateinit var quickOptionList: ArrayList<OptionItem>
    private lateinit var quickListAdapter: DataSourceListAdapter

    /**
     * Whether the background removal option is shown for the current sticker
     */
    @JvmField
    var canRemoveBackground: Boolean = false

    /**
     * Returns the opacity of the current layer
     */
    open fun getOpacity(): Float = currentImageStickerSettings?.opacity ?: Float.POSITIVE_INFINITY

    /**
     * Returns the current color which is used
     * to tint the layer
     */
    open fun getTintColor(): Int = currentImageStickerSettings?.tintColor ?: Color.WHITE

    /**
     * Returns the current color which is used
     * to paint
     */
    open fun getInkColor(): Int = currentImageStickerSettings?.inkColor ?: Color.WHITE

    /**
     * Get CurrentImageStickerOption
     */
    open fun getCurrentImageStickerConfig(): ImageStickerAsset? = currentImageStickerSettings?.stickerConfig

    /**
     * The settings of the currently selected image sticker
     */
    @JvmField
    var currentImageStickerSettings: ImageStickerLayerSettings? = null

    /**
     * Get ContrastValue
     */
    open fun getContrast(): Float = currentImageStickerSettings?.contrast ?: Float.POSITIVE_INFINITY

    /**
     * Get BrightnessValue
     */
    open fun getBrightness(): Float = currentImageStickerSettings?.brightness ?: Float.POSITIVE_INFINITY

    /**
     * Get SaturationValue
     */
    open fun getSaturation(): Float = currentImageStickerSettings?.saturation ?: Float.POSITIVE_INFINITY

    init {
        layerSettings = stateHandler.getSettingsModel(LayerListSettings::class.java)
        uiConfig = stateHandler.getStateModel(UiConfigSticker::class.java)
        seekBarMode = StickerOptionsSeekBarMode.NONE
    }

    /**
     * Open the sticker Selection
     */
    open fun openStickerSelection() {
        // This opens the selection as a main tool, while replaceCurrentSticker opens the same tool
        // as a sub tool.
        getMenuState().openMainTool("imgly_tool_sticker_selection")
    }

    /**
     * Open the ColorTint dialog
     */
    open fun openColorTintSelect() {
        selectTintColor()
    }

    /**
     * Open the ColorInk dialog
     */
    open fun openColorInkSelect() {
        selectInkColor()
    }

    /**
     * Open the tint color tool
     */
    open fun selectTintColor() {
        getMenuState().openSubTool("imgly_tool_sticker_tint_color")
    }

    /**
     * Open the ink color tool
     */
    open fun selectInkColor() {
        getMenuState().openSubTool("imgly_tool_sticker_ink_color")
    }

    /**
     * Flip the sticker according to the [vertical] parameter
     */
    open fun flipSticker(vertical: Boolean) {
        currentImageStickerSettings?.run {
            if (vertical) {
                flipVertical()
            } else {
                flipHorizontal()
            }
        }
        saveLocalState()
    }

    /**
     * Straighten the sticker relative to the image rotation
     */
    open fun straightenSticker() {
        currentImageStickerSettings?.run {
            val transformSettings: TransformSettings = stateHandler.getSettingsModel(TransformSettings::class.java)
            // Negating the image rotation keeps the sticker upright on screen: with the image
            // rotated by 90, the sticker gets -90.
            setStickerRotation(-transformSettings.rotation)
        }
        saveLocalState()
    }

    /**
     * Bring the sticker in the front
     */
    open fun bringStickerToFront() {
        currentImageStickerSettings?.run {
            layerSettings.bringLayerToFront(this)
            saveLocalState()
        }
    }

    /**
     * Delete the current sticker from the screen
     */
    open fun deleteSticker() {
        currentImageStickerSettings?.run {
            layerSettings.removeLayer(this)
            saveEndState()
        }
    }

    /**
     * Replace the current sticker by a new selection
     */
    open fun replaceCurrentSticker() {
        getMenuState().openSubTool("imgly_tool_sticker_selection")
    }

    /**
     * Enable background removal for current sticker.
     */
    open fun toggleRemoveBackground() {
        currentImageStickerSettings?.run {
            toggleRemoveBackground()

            saveLocalState()
        }
    }

    /**
     * Select a new duration for the sticker
     */
    open fun selectDuration() {
        saveLocalState()
        getMenuState().openSubTool("imgly_tool_sprite_duration")
    }

    /**
     * Change the opacity of this sticker
     */
    open fun setOpacity(value: Float) {
        currentImageStickerSettings?.opacity = value
    }

    /**
     * Change the saturation of this sticker
     */
    open fun setSaturation(value: Float) {
        currentImageStickerSettings?.saturation = value
    }

    /**
     * Change the contrast of this sticker
     */
    open fun setContrast(value: Float) {
        currentImageStickerSettings?.contrast = value
    }

    /**
     * Change the brightness of this sticker
     */
    open fun setBrightness(value: Float) {
        currentImageStickerSettings?.brightness = value
    }

    /**
     * Leaves the edit mode of the current sticker before detaching
     */
    override fun onBeforeDetach(panelView: View, revertChanges: Boolean): Int {
        // Edit mode is left before the base detach runs.
        currentImageStickerSettings?.inEditMode = false

        return super.onBeforeDetach(panelView, revertChanges)
    }

    /**
     * Creates the exit animation of the panel
     */
    override fun createExitAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(panelView, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(panelView, "translationY", 0f, optionsListView.height.toFloat())
            )
            addListener(
                SetHardwareAnimatedViews(panelView)
            )
            duration = 300
        }
    }

    /**
     * Creates the show animation of the panel
     */
    override fun createShowAnimator(panelView: View): Animator {
        return AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(optionsListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(quickOptionListView, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(
                    optionsListView,
                    "translationY",
                    optionsListView.height.toFloat(),
                    0f
                ),
                ObjectAnimator.ofFloat(
                    quickOptionListView,
                    "translationY",
                    quickOptionListView.height / 2f,
                    seekBar.height.toFloat()
                )
            )
            addListener(
                SetHardwareAnimatedViews(
                    optionsListView,
                    quickOptionListView
                )
            )
            duration = 300
        }
    }

    /**
     * Changes the visibility of the quickLists
     */
    @OnEvent(
        value = ["UiStateMenu.TOOL_STACK_CHANGED"],
        triggerDelay = 30
    )
    open fun changeQuickOptionVisibility(menuState: UiStateMenu) {
        // INVISIBLE keeps the quick list's space while another tool is current.
        quickOptionListView.visibility =
            if (menuState.currentTool === this) View.VISIBLE else View.INVISIBLE
    }


    /**
     * Animates the seek bar to the range and value of the current seek bar mode.
     */
    @OnEvent(
        "HistoryState.REDO",
        "HistoryState.UNDO"
    )
    open fun updateSeekBarView() {
        val nextValue = when (seekBarMode) {
            // Positive contrast is halved for display and doubled again in onOnSeekBarValueChange.
            // A stored contrast of 1.6 shows as 0.8, so the slider's -1..1 range covers stored
            // values from -1 up to 2. Negative values pass through unchanged.
            StickerOptionsSeekBarMode.CONTRAST -> getContrast().let { if (it > 0) it / 2 else it }
            StickerOptionsSeekBarMode.BRIGHTNESS -> getBrightness()
            StickerOptionsSeekBarMode.SATURATION -> getSaturation()
            StickerOptionsSeekBarMode.OPACITY -> getOpacity()
            // With no mode, the slider animates to 0 while fading out.
            StickerOptionsSeekBarMode.NONE -> 0f
        }

        val showSeekBar = seekBarMode != StickerOptionsSeekBarMode.NONE

        // A running animation is cancelled before a new one starts, so two animators never drive
        // the same seek bar properties at once. Each new animation starts from the current min,
        // max, value and alpha, so a reversal continues from wherever the old one stopped.
        if (currentSeekBarAnimation != null) {
            currentSeekBarAnimation?.cancel()
            currentSeekBarAnimation = null
        }
        currentSeekBarAnimation = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(seekBar, "min", seekBar.min, seekBarMode.min),
                ObjectAnimator.ofFloat(seekBar, "max", seekBar.max, seekBarMode.max),
                ObjectAnimator.ofFloat(seekBar, "value", seekBar.value, nextValue),
                ObjectAnimator.ofFloat(seekBar, "alpha", seekBar.alpha, if (showSeekBar) 1f else 0f),
                ObjectAnimator.ofFloat(
                    seekBar,
                    "translationY",
                    seekBar.translationY,
                    if (showSeekBar) 0f else seekBar.height.toFloat()
                ),
                ObjectAnimator.ofFloat(
                    quickOptionListView,
                    "translationY",
                    seekBar.translationY,
                    if (showSeekBar) 0f else seekBar.height.toFloat()
                )
            )

            addListener(object : Animator.AnimatorListener {
                var isCanceled: Boolean = false

                override fun onAnimationStart(animation: Animator) {
                    // The seek bar is made visible first so a fade-in from a hidden state can be
                    // seen.
                    seekBar.visibility = View.VISIBLE
                }

                // Android calls onAnimationEnd after onAnimationCancel. This flag keeps a
                // superseded animation from setting visibility from a half-faded alpha after the
                // next one has started.
                override fun onAnimationCancel(animation: Animator) {
                    isCanceled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isCanceled) {
                        // Only a fully faded seek bar is hidden. INVISIBLE keeps its layout space.
                        seekBar.visibility = if (seekBar.alpha == 0f) View.INVISIBLE else View.VISIBLE
                    }
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })

            duration = 300
        }
        currentSeekBarAnimation?.start()

    }

    @OnEvent("HistoryState.UNDO", "HistoryState.REDO", "HistoryState.HISTORY_CREATED")
    open fun onHistoryChanged(historyState: HistoryState) {
        for (item in quickOptionList) {
            if (item is ToggleOption) {
                if (item.id == OPTION_REDO || item.id == OPTION_UNDO) {
                    // Each entry is enabled when at least one step is available in its direction.
                    item.isEnabled = item.id == OPTION_REDO && historyState.hasRedoState(1) ||
                            item.id == OPTION_UNDO && historyState.hasUndoState(1)
                }
                // Every toggle option is redrawn, not only undo and redo.
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    @OnEvent(
        "ImageStickerLayerSettings.CONFIG"
    )
    /**
     * refresh resets the mode to NONE, so the seek bar animates closed for the new config.
     */
    open fun onConfigChange() {
        refresh()
        updateSeekBarView()
    }

    /**
     * Update the current tint and ink color
     */
    @OnEvent(
        "ImageStickerLayerSettings.SpriteLayer.COLORIZE_COLOR",
        "ImageStickerLayerSettings.SpriteLayer.SOLID_COLOR"
    )
    open fun updateColor() {
        if (currentImageStickerSettings != null) {
            for (anOptionList in optionList) {
                if (anOptionList is StickerColorOption) {
                    if (anOptionList.id == OPTION_COLOR_INK) {
                        anOptionList.setColor(getInkColor())
                        anOptionList.setDirtyFlag(true)
                        listAdapter.invalidateItem(anOptionList)
                    } else if (anOptionList.id == OPTION_COLOR_TINT) {
                        anOptionList.setColor(getTintColor())
                        anOptionList.setDirtyFlag(true)
                        listAdapter.invalidateItem(anOptionList)
                    }
                }
            }
        }
    }

    /**
     * Check the current background removal status set from outside change it, if it does not fits anymore.
     */
    @OnEvent(
        "ImageStickerLayerSettings.BG_REMOVAL_SUPPORTED",
        "ImageStickerLayerSettings.BG_REMOVAL_UNSUPPORTED"
    )
    open fun onBackgroundRemovalStatusChanged() {
        // The flag toggles only when the reported support disagrees with it: YES while the option
        // is hidden, or NO while it is shown. Any other support state, or no selected sticker,
        // leaves the flag unchanged.
        if (!(currentImageStickerSettings?.backgroundRemovalState == StickerBackgroundRemovalSupport.YES && !canRemoveBackground ||
                    currentImageStickerSettings?.backgroundRemovalState == StickerBackgroundRemovalSupport.NO && canRemoveBackground)
        ) {
            return
        } else {
            canRemoveBackground = !canRemoveBackground
            // This re-runs the filter, which reads canRemoveBackground, so the remove-background
            // option appears or disappears.
            optionList.invalidateWrapperList()
        }
    }

    /**
     * Update background removal UI on toggle.
     */
    @OnEvent(
        "ImageStickerLayerSettings.REMOVE_BACKGROUND"
    )
    open fun onBackgroundRemovalToggle() {
        for (item in optionList) {
            // Only the first item with this id is updated.
            if (item.id != OPTION_REMOVE_BG) continue

            val activatableOption = item as? ActivatableOption
            // No selected sticker counts as not removing the background.
            activatableOption?.activated = currentImageStickerSettings?.removeBackground == true
            listAdapter.invalidateItem(item)
            break
        }
    }

    /**
     * Update the seekbar value
     */
    override fun onOnSeekBarValueChange(bar: SeekSlider, value: Float) {
        when (seekBarMode) {
            // This is the inverse of the mapping in updateSeekBarView: a slider value of 0.4
            // stores contrast 0.8, while -0.4 stores -0.4. Both places must change together or the
            // thumb no longer matches the stored value.
            StickerOptionsSeekBarMode.CONTRAST -> setContrast(if (value > 0) value * 2 else value)

            StickerOptionsSeekBarMode.BRIGHTNESS -> setBrightness(value)

            StickerOptionsSeekBarMode.SATURATION -> setSaturation(value)

            StickerOptionsSeekBarMode.OPACITY -> setOpacity(value)

            StickerOptionsSeekBarMode.NONE -> Unit
        }
    }

    /**
     * Saves the local state once the seek bar thumb is released
     */
    override fun onOnSeekBarThumbLeaved(bar: SeekSlider, value: Float) {
        saveLocalState()
    }

    /**
     * Create the option list for the ui
     */
    open fun createOptionList(): FilteredDataSourceList<OptionItem> {
        return FilteredDataSourceList<OptionItem>().apply {
            setSource(uiConfig.getOptionList())
        }

    }

    fun createOptionList(config: ImageStickerAsset): ArrayList<OptionItem>? {
        return null
    }

    /**
     * Create the quicklist. These items will be shown by default even if
     * an other menu item is active
     */
    open fun createQuickOptionList(): ArrayList<OptionItem> {
        return uiConfig.getQuickOptionList()
    }

    /**
     * Returns the current state model
     */
    open fun getMenuState(): UiStateMenu {
        return stateHandler.getStateModel(UiStateMenu::class.java)
    }

    /**
     * Change the active seekbar mode, like opacity or brightness
     */
    private fun setSeekBarMode(newSeekBarMode: StickerOptionsSeekBarMode) {
        // Choosing the active mode again switches back to NONE and clears the list selection.
        // Passing NONE while another mode is active only changes the mode, without clearing the
        // selection.
        if (seekBarMode == newSeekBarMode) {
            seekBarMode = StickerOptionsSeekBarMode.NONE
            listAdapter.setSelection(null)
        } else {
            seekBarMode = newSeekBarMode
        }

        updateSeekBarView()
    }

    override fun onItemClick(entity: OptionItem) {
        // The option list and the quick option list both use this listener, so undo and redo from
        // the quick list arrive here too. Straighten, delete, duration, undo and redo keep the
        // current seek bar mode.
        when (entity.id) {
            OPTION_ADD -> {
                openStickerSelection()
            }
            OPTION_COLOR_TINT -> {
                openColorTintSelect()
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_COLOR_INK -> {
                openColorInkSelect()
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_FLIP_H -> {
                flipSticker(false)
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_FLIP_V -> {
                flipSticker(true)
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_STRAIGHTEN -> straightenSticker()
            OPTION_TO_FRONT -> {
                bringStickerToFront()
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_DELETE -> deleteSticker()
            OPTION_CONTRAST -> setSeekBarMode(StickerOptionsSeekBarMode.CONTRAST)
            OPTION_SATURATION -> setSeekBarMode(StickerOptionsSeekBarMode.SATURATION)
            OPTION_BRIGHTNESS -> setSeekBarMode(StickerOptionsSeekBarMode.BRIGHTNESS)
            OPTION_OPACITY -> setSeekBarMode(StickerOptionsSeekBarMode.OPACITY)
            OPTION_REPLACE -> {
                replaceCurrentSticker()
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
            }
            OPTION_REMOVE_BG -> {
                setSeekBarMode(StickerOptionsSeekBarMode.NONE)
                toggleRemoveBackground()
            }
            OPTION_DURATION -> selectDuration()
            OPTION_UNDO -> undoLocalState()
            OPTION_REDO -> redoLocalState()
        }
    }

    @OnEvent(
        value = ["EditorShowState.LAYER_TOUCH_END", "LayerListSettings.RESELECTED_LAYER"],
        triggerDelay = 30
    )
    open fun saveHistoryOnTouchEnd(menuState: UiStateMenu) {
        // A history entry is saved only while this panel is the current one.
        if (menuState.currentPanelData.panelClass == this::class.java) {
            saveLocalState()
        }
    }

    @OnEvent(
        "LayerListSettings.LAYER_LIST",
        "LayerListSettings.SELECTED_LAYER"
    )
    open fun onLayerOrderChange() {
        for (item in quickOptionList) {
            if (item is ToggleOption) {
                if (item.id == OPTION_TO_FRONT) {
                    // To-front is disabled when the selected layer is already on top.
                    item.isEnabled = !layerSettings.isLayerAtTop(layerSettings.selected)
                }
                quickListAdapter.invalidateItem(item)
            }
        }
    }

    /**
     * Collect all setting states this class require
     */
    override fun getHistorySettings(): Array<Class<out Settings<*>>> {
        // Only layer list settings are captured for this panel's undo and redo.
        return arrayOf(
            LayerListSettings::class.java
        )
    }

    override fun getLayoutResource(): Int {
        return LAYOUT
    }

    /**
     * Refresh the seekbox, mode and options
     */
    override fun refresh() {
        currentImageStickerSettings = getCurrentImageStickerSettings()

        // Background removal is offered only for temporary assets whose layer reports support YES.
        // onBackgroundRemovalStatusChanged updates this when support changes later.
        canRemoveBackground =
            (getCurrentImageStickerConfig()?.isTemporary == true
                    && currentImageStickerSettings?.backgroundRemovalState == StickerBackgroundRemovalSupport.YES)

        // With no image sticker selected, the filter is left as it was.
        getCurrentImageStickerConfig()?.let { updateOptionListFilter(it) }

        setSeekBarMode(StickerOptionsSeekBarMode.NONE)
    }

    /**
     * Get the current image sticker option to be able to access the
     * nessesory settings
     */
    private fun getCurrentImageStickerSettings(): ImageStickerLayerSettings? {
        return layerSettings.selected as? ImageStickerLayerSettings
    }

    /**
     * Update the option list filter, depending on the given sticker option
     */
    open fun updateOptionListFilter(config: ImageStickerAsset) {
        // Replace, opacity and duration are offered for every image sticker; the remaining options
        // depend on the asset. An option mode not handled below throws.
        val list = ArrayList<Int>()
        list.add(OPTION_REPLACE)
        list.add(OPTION_OPACITY)
        list.add(OPTION_DURATION)

        if (config.isTemporary) {
            list.add(OPTION_REMOVE_BG)
        }

        when (config.optionMode) {
            ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER -> {
                list.add(OPTION_COLOR_INK)
            }
            ImageStickerAsset.OPTION_MODE.SOLID_STICKER -> {
                list.add(OPTION_COLOR_TINT)
            }
            ImageStickerAsset.OPTION_MODE.ADJUSTMENT_OPTIONS -> {
                list.add(OPTION_BRIGHTNESS)
                list.add(OPTION_CONTRAST)
                list.add(OPTION_SATURATION)
            }
            ImageStickerAsset.OPTION_MODE.NO_OPTIONS -> {
                // nothing to do here
            }
            else -> {
                throw RuntimeException("Not supported option mode")
            }
        }
        // The full configured list is set as the source again before the filter is applied.
        optionList.setSource(uiConfig.getOptionList())
        optionList.setFilter(object : FilteredDataSourceList.Filter<OptionItem> {
            override fun itemShouldBeInList(item: OptionItem): Boolean {
                val containsId = list.contains(item.id)

                if (containsId) {
                    // The filter also syncs the option's activated state with the sticker, as a
                    // side effect of every filtering pass. The option stays hidden unless
                    // canRemoveBackground is set, even when its id is in the list.
                    if (OPTION_REMOVE_BG == item.id) {
                        val removeBg = currentImageStickerSettings?.removeBackground == true
                        val activatable = item as? ActivatableOption
                        if (activatable?.activated != removeBg) {
                            activatable?.activated = removeBg
                            listAdapter.invalidateItem(item)
                        }
                        return canRemoveBackground
                    }
                    return true
                }
                return false
            }
        })

        // Colors are set on the filtered items only.
        for (anOptionList in optionList) {
            if (anOptionList is StickerColorOption) {
                if (anOptionList.id == OPTION_COLOR_INK) {
                    anOptionList.setColor(getInkColor())
                } else if (anOptionList.id == OPTION_COLOR_TINT) {
                    anOptionList.setColor(getTintColor())
                }
            }
        }
    }

    /**
     * Releases the current sticker settings
     */
    public override fun onDetached() {
        // After detach, handlers see no sticker: getters fall back to their defaults and setters
        // do nothing.
        currentImageStickerSettings = null
    }

    override fun onAttached(context: Context, panelView: View) {
        super.onAttached(context, panelView)
        seekBar = panelView.findViewById(R.id.seekBar)

        optionsListView = panelView.findViewById(ly.img.android.pesdk.ui.R.id.optionList)
        optionsListView.setAnimated(false)
        quickOptionListView = panelView.findViewById(R.id.quickOptionList)

        seekBar.setOnSeekBarChangeListener(this)
        // The slider is limited to -1..1. It starts hidden: fully transparent and pushed down by
        // its own height.
        seekBar.setAbsoluteMinMaxValue(-1f, 1f)
        seekBar.alpha = 0f
        seekBar.value = 0f
        seekBar.translationY = seekBar.height.toFloat()

        // The quick list is shifted by the same amount, matching the offset updateSeekBarView uses
        // while the slider is hidden.
        quickOptionListView.translationY = seekBar.height.toFloat()

        listAdapter = DataSourceListAdapter()
        optionList = createOptionList()
        listAdapter.setOnItemClickListener(this)
        listAdapter.setData(optionList)
        optionsListView.setAdapter(listAdapter)

        quickListAdapter = DataSourceListAdapter()
        quickOptionList = createQuickOptionList()
        quickListAdapter.setData(quickOptionList)
        quickListAdapter.setOnItemClickListener(this)
        quickOptionListView.setAdapter(quickListAdapter)

        // refresh runs last because it filters optionList, sets option colors and clears
        // listAdapter's selection through setSeekBarMode.
        refresh()
    }

    /**
     * OPTION_COLOR_SOLID and OPTION_COLOR_COLORIZED share values with OPTION_COLOR_TINT and
     * OPTION_COLOR_INK, so they take the same click and filter branches.
     */
    companion object {
        /**
         * Layout resource id which should be used for this panel
         */
        private val LAYOUT = R.layout.imgly_panel_tool_sticker_options

        /**
         * Tool id for this panel
         */
        const val TOOL_ID = "imgly_tool_sticker_options"

        /**
         * Option Id to open up the sticker selection
         */
        const val OPTION_ADD = 0
        /**
         * Option Id to open up the tint selection
         */
        const val OPTION_COLOR_TINT = 1
        /**
         * Option Id to open up the ink selection
         */
        const val OPTION_COLOR_INK = 2
        /**
         * Option Id to open up the solid color selection
         */
        const val OPTION_COLOR_SOLID = 1
        /**
         * Option Id to open up the colorize color selection
         */
        const val OPTION_COLOR_COLORIZED = 2
        /**
         * Option Id to open up flip the sticker horizontally
         */
        const val OPTION_FLIP_H = 3
        /**
         * Option Id to open up flip the sticker vertically
         */
        const val OPTION_FLIP_V = 4
        /**
         * Option Id to straighten the sticker
         */
        const val OPTION_STRAIGHTEN = 5
        /**
         * Option Id to bring the sticker to the front
         */
        const val OPTION_TO_FRONT = 6
        /**
         * Option Id to delete the sticker
         */
        const val OPTION_DELETE = 7
        /**
         * Option Id to go one step forward within the
         * history
         */
        const val OPTION_REDO = 8
        /**
         * Option Id to go one step backward within the
         * history
         */
        const val OPTION_UNDO = 9
        /**
         * Option Id to open a seekbar for the
         * contrast property of the sticker
         */
        const val OPTION_CONTRAST = 10
        /**
         * Option Id to open a seekbar for the
         * saturation property of the sticker
         */
        const val OPTION_SATURATION = 11
        /**
         * Option Id to open a seekbar for the
         * brightness property of the sticker
         */
        const val OPTION_BRIGHTNESS = 12
        /**
         * Option Id to open a seekbar for the
         * opacity property of the sticker
         */
        const val OPTION_OPACITY = 13
        /**
         * Option Id to replace the current sticker
         */
        const val OPTION_REPLACE = 14
        /**
         * Option Id to toggle background removal
         */
        const val OPTION_REMOVE_BG = 15
        /**
         * Option Id to open the durationTool
         */
        const val OPTION_DURATION = 16
    }
}
