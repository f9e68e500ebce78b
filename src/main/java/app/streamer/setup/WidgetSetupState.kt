package app.streamer.setup

import gg.veldafen.streamer.ui.elveRel.streamView.InfoBar

/** Widget-setup events posted on WidgetSetupViewModel.stateLiveData. */
sealed class WidgetSetupState {
    /** The payment details were saved: [infoBar] is the info bar to show. */
    class InfoBarCreated(val infoBar: InfoBar) : WidgetSetupState()
}
