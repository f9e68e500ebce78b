package roomsettings

import app.clicks2.RoomSettingsViewModel
import app.clicks2.UploadRoomImageCoroutine
import kotlinx.coroutines.CoroutineScope
import java.io.File

/** Puts the picked room image to the upload URL the server gave (ObserverDispatcher 14). */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun UploadOverlayTask(viewModel: RoomSettingsViewModel, uploadUrl: String?, file: File, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    UploadRoomImageCoroutine(viewModel, uploadUrl, file).invokeSuspend()
}
