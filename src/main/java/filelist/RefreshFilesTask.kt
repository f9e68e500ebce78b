package filelist

import com.dravaro.ui.room.files.RoomFilesListFragment
import kotlinx.coroutines.CoroutineScope

/** Rebuilds the room files list from fragment.fileList (ObserverDispatcher 8). */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun RefreshFilesTask(fragment: RoomFilesListFragment, continuation: Any?): suspend CoroutineScope.() -> Unit = {
    fragment.refreshAdapter()
}
