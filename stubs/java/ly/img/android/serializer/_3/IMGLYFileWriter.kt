// Stand-in for the photo editor library's serializer (not served): writes an edit as JSON. The
// stand-in editor records no operations, so the document lists none.
package ly.img.android.serializer._3

import java.io.File
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

class IMGLYFileWriter(val settingsList: SettingsList) {
  fun writeJson(file: File) {
    file.writeText("""{"version":"3.0.0","operations":[],"assetLibrary":{"assets":{"stickers":[]}}}""")
  }
}
