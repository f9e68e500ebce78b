// Stand-in for the photo editor library (not served): the id of a tool panel.
package ly.img.android.pesdk.ui.model.data

open class PanelData(override val id: String) : ly.img.android.pesdk.linker.ConfigItem

/** The title of a tool panel: its id and a string resource. */
open class TitleData(override val id: String, val titleRes: Int = 0) : ly.img.android.pesdk.linker.ConfigItem
