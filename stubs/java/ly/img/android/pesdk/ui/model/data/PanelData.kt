// Stand-in for the photo editor library (not served): a tool panel's id and the panel class that
// shows it.
package ly.img.android.pesdk.ui.model.data

import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

open class PanelData @JvmOverloads constructor(
    override val id: String,
    val panelClass: Class<out AbstractToolPanel>? = null
) : ly.img.android.pesdk.linker.ConfigItem {
  /** A new panel of [panelClass] for the editor of [stateHandler] (null when the data names no panel). */
  fun createPanel(stateHandler: StateHandler): AbstractToolPanel? =
      panelClass?.getConstructor(StateHandler::class.java)?.newInstance(stateHandler)
}

/** The title of a tool panel: its id and a string resource. */
open class TitleData(override val id: String, val titleRes: Int = 0) : ly.img.android.pesdk.linker.ConfigItem
