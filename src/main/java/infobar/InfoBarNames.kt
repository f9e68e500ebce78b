package infobar

import gg.veldafen.streamer.db.InfoBar
import paymentdetails.saveData

// The payment details names app.player.ViewClickListener 22 uses: the details list's adapter, the
// account type of each row, and the store that saves the rows (the info bar table).
typealias StreamerOverlayPaymentDetailsListAdapter = paymentdetails.InfoWidgetAdapter
typealias InfoType = paymentdetails.AccountId

object InfoBarStore {
    suspend fun saveDataList(infoList: List<InfoBar>) = saveData(infoList)
}
