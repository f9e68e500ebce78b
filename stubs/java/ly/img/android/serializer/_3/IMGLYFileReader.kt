// Stand-in for the photo editor library's serializer (not served): the reader of saved edits. It
// waits for the editor to render frames and transformations while it applies a saved edit.
package ly.img.android.serializer._3

import java.util.concurrent.Semaphore
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class IMGLYFileReader(val settingsList: SettingsList) {
  /** Counts jobs that the reader waits for. */
  class JobSync {
    private val done = Semaphore(0)
    fun jobDone() = done.release()
    fun await() = done.acquire()
  }

  val frameRenderedSync = JobSync()
  val transformSync = JobSync()

  /** Reads a saved edit file; the stand-in checks that it is readable (IOException otherwise) and applies nothing. */
  fun readJson(file: java.io.File) { file.readBytes() }
}
