// Stand-in for the photo editor library (not served): the editor activity bases and the intent
// builder base. The editor starts from the settings list in its intent.
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import ly.img.android.Product
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext

open class ImgLyActivity : AppCompatActivity(), StateHandlerContext {
  private var handler: StateHandler? = null

  override val stateHandler: StateHandler
    get() = handler ?: throw IllegalStateException("The editor has no state yet")

  val product: Product get() = stateHandler.getProduct()

  val resultBroadcastAction: String? get() = intent.getStringExtra(ImgLyIntent.BROADCAST_NAME)
  val resultBroadcastPermission: String? get() = intent.getStringExtra(ImgLyIntent.BROADCAST_PERMISSION_NAME)

  /** Makes the editor's state from the settings list in the intent. */
  fun readStateHandler(@Suppress("UNUSED_PARAMETER") savedInstanceState: Bundle?) {
    if (handler == null) {
      handler = StateHandler(this, ImgLyIntent.create(intent).internal_getSettingsList())
    }
  }
}

/** The photo editor screen: the editor activity whose preview shows the photo. */
open class PhotoEditorActivity : EditorActivity() {
  /** The preview; the stand-in renderer draws nothing itself. */
  val editorPreview: EditorPreview by lazy { EditorPreview(findViewById(android.R.id.content)) }

  class EditorPreview(val view: View?) {
    fun onResume() {}
    fun onPause() {}
  }
}

/** Builds editor intents (see PhotoEditorBuilder). */
abstract class EditorBuilder : ImgLyIntent {
  constructor(intent: Intent) : super(intent)
  constructor(activity: Activity, activityClass: Class<out Activity>) : super(activity, activityClass)

  abstract fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int)
}
