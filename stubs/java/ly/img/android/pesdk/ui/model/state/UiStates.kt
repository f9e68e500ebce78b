// Stand-in for the photo editor library (not served): the menu state and the UI configs that the
// editor activity reads.
package ly.img.android.pesdk.ui.model.state

import android.content.pm.ActivityInfo
import android.os.Parcel
import ly.img.android.FeatureType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/** Which tool is open. The ground tool is the main menu; a tool opens only when the licence covers it. */
open class UiStateMenu : ImglyState() {
  val groundToolId: String = UiConfigMainMenu.MAIN_TOOL_ID
  var currentPanelData: PanelData = PanelData(groundToolId)
    private set
  var currentTool: AbstractToolPanel = AbstractToolPanel().apply { isAttached = true }
    private set
  val singleToolId: String? get() = getStateModel(UiConfigMainMenu::class.java).singleToolId

  fun openMainTool(toolId: String) {
    val feature = UiConfigMainMenu.featureOf(toolId)
    if (feature != null && !hasFeature(feature)) return
    currentPanelData = PanelData(toolId)
    // Whatever the tool, the stub attaches an empty AbstractToolPanel with no layout, so opening a
    // tool here shows no tool screen and only sends ENTER_TOOL, whereas in the library the opened
    // tool shows its own panel.
    currentTool = AbstractToolPanel().apply { isAttached = true }
    dispatchEvent(Event.ENTER_TOOL)
  }

  /** Leaves the open tool (reverting it when asked); on the ground tool this does nothing. */
  fun goBackwards(revert: Boolean) {
    if (currentPanelData.id == groundToolId) return
    // Here leaving always goes straight back to the ground tool, while the library keeps a stack
    // of opened tools, so backing out of a tool opened from another one returns to that one.
    currentPanelData = PanelData(groundToolId)
    currentTool = AbstractToolPanel().apply { isAttached = true }
    dispatchEvent(if (revert) Event.LEAVE_AND_REVERT_TOOL else Event.LEAVE_TOOL)
    dispatchEvent(Event.ENTER_GROUND)
  }

  /** Goes back to the main menu, keeping the open tool's changes. */
  fun openMainMenu() = goBackwards(false)

  fun notifySaveClicked() = dispatchEvent(Event.SAVE_CLICKED)
  fun notifyAcceptClicked() = dispatchEvent(Event.ACCEPT_CLICKED)
  fun notifyCancelClicked() = dispatchEvent(Event.CANCEL_CLICKED)
  fun notifyCloseClicked() = dispatchEvent(Event.CLOSE_CLICKED)

  object Event {
    const val ENTER_TOOL = "UiStateMenu.ENTER_TOOL"
    const val LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL"
    const val LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL"
    const val ENTER_GROUND = "UiStateMenu.ENTER_GROUND"
    const val SAVE_CLICKED = "UiStateMenu.SAVE_CLICKED"
    const val ACCEPT_CLICKED = "UiStateMenu.ACCEPT_CLICKED"
    const val CANCEL_CLICKED = "UiStateMenu.CANCEL_CLICKED"
    const val CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED"
  }
}

/** The main menu's tools. */
open class UiConfigMainMenu(parcel: Parcel? = null) : ImglySettings(parcel) {
  var singleToolId: String? by ValueImp<String?>(null, RevertStrategy.NONE, false)
  var initialTool: String? by ValueImp<String?>(null, RevertStrategy.NONE, false)
  var toolList: DataSourceIdItemList<ToolItem> by ValueImp(DataSourceIdItemList<ToolItem>(), RevertStrategy.NONE, false)
  val isInSingleToolMode: Boolean get() = singleToolId != null

  override fun hasNonDefaults() = false

  companion object {
    const val MAIN_TOOL_ID = "imgly_tool_mainmenu"
    const val TRANSFORM_TOOL_ID = "imgly_tool_transform"

    private val features = mapOf(
        "imgly_tool_transform" to FeatureType.TRANSFORM, "imgly_tool_text" to FeatureType.TEXT,
        "imgly_tool_text_design" to FeatureType.TEXT_DESIGN, "imgly_tool_sticker_selection" to FeatureType.STICKER,
        "imgly_tool_brush" to FeatureType.BRUSH, "imgly_tool_frame" to FeatureType.FRAME,
        "imgly_tool_filter" to FeatureType.FILTER, "imgly_tool_overlay" to FeatureType.OVERLAY,
        "imgly_tool_adjustment" to FeatureType.ADJUSTMENTS, "imgly_tool_focus" to FeatureType.FOCUS,
        "imgly_tool_trim" to FeatureType.TRIM, "imgly_tool_composition" to FeatureType.COMPOSITION,
        "imgly_tool_audio_overlay_options" to FeatureType.AUDIO)

    /** The licence feature a tool needs (null for tools that need none). */
    @JvmStatic fun featureOf(toolId: String): FeatureType? = features[toolId]
  }
}

open class UiConfigComposition(parcel: Parcel? = null) : ImglySettings(parcel) {
  var allowAddVideoClips: Boolean by ValueImp(true, RevertStrategy.NONE, false, feature = FeatureType.COMPOSITION)
  override fun hasNonDefaults() = false
}

open class UIConfigScreenOrientation(parcel: Parcel? = null) : ImglySettings(parcel) {
  enum class Mode(val activityInfoId: Int) {
    MANIFEST(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED),
    PORTRAIT(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
    LANDSCAPE(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
    SENSOR(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
  }

  var mode: Mode by ValueImp(Mode.MANIFEST, RevertStrategy.NONE, false, Event.ORIENTATION_MODE_CHANGE)
  /** The orientation from the manifest, taken once when the editor starts. */
  var manifestValue: Int? = null

  override fun hasNonDefaults() = false

  object Event {
    const val ORIENTATION_MODE_CHANGE = "UIConfigScreenOrientation.ORIENTATION_MODE_CHANGE"
  }
}
