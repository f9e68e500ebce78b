package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.linker.ConfigMap
import ly.img.android.pesdk.ui.model.data.PanelData
import ly.img.android.pesdk.ui.model.data.TitleData

class UiState : ImglyState() {

    /**
     * Null when no tool state has been set yet or no title is registered under the current panel
     * id.
     */
    val title: TitleData?
        get() = toolState?.let { titles[it] }

    var toolState: String? = null

    @OnEvent(value = ["UiStateMenu.TOOL_STACK_CHANGED"], ignoreReverts = true)
    fun setToolState(menuState: UiStateMenu) {
        // The title getter looks up titles by this id, so it follows the menu's current panel.
        toolState = menuState.currentPanelData.id
    }

    @ImglyEvents
    internal object Event {
        private const val CLASS = "UiState"

        /**
         * UiState has changes the its TOOL_MODE
         */
        const val TOOL_MODE = "$CLASS.TOOL_MODE"
    }

    companion object {
        /**
         * Held in the companion, so registrations are shared by every UiState instance and by the
         * static helpers below.
         */
        private var titles = ConfigMap(TitleData::class.java)
        private var panels = ConfigMap(PanelData::class.java)

        /**
         * Add a [PanelData] to UiConfig
         */
        @Suppress("unused")
        @JvmStatic
        fun addPanel(panel: PanelData): ConfigMap<PanelData> {
            return panels.add(panel)
        }

        /**
         * Replace a [PanelData] if a panelData with the same id is already added.
         */
        @JvmStatic
        fun replacePanel(panel: PanelData): ConfigMap<PanelData> {
            return panels.addOrReplace(panel)
        }

        @JvmStatic
        fun getPanelData(id: String): PanelData? = panels[id]


        /**
         * Add a [TitleData] to UiConfig
         */
        @Suppress("unused")
        @JvmStatic
        fun addTitle(title: TitleData): ConfigMap<TitleData> {
            return titles.add(title)
        }

        /**
         * Replace a [TitleData] if a titleData with the same id is already added.
         */
        @JvmStatic
        fun replaceTitle(title: TitleData): ConfigMap<TitleData> {
            return titles.addOrReplace(title)
        }

    }
}
