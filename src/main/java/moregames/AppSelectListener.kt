package moregames

import gg.veldafen.streamer.ui.elveRel.bottomSheet.moreGames.StreamMoreGamesDialog
import gg.veldafen.streamer.ui.elveRel.gameSelect.Games

/** A row of the all-apps list (clicks2.ClickDispatcher 21) picked: same as a more-games row, the game is chosen and the sheet closes. */
class AppSelectListener(private val dialog: StreamMoreGamesDialog) : (Games) -> Unit {
    override fun invoke(game: Games) {
        dialog.sharedViewModel.gameLiveData.value = game
        dialog.dismiss()
    }
}
