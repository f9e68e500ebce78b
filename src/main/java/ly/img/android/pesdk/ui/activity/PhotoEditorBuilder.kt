package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Intent

import ly.img.android.pesdk.PhotoEditorSettingsList

/**
 * Class to build up intents for PhotoEditorActivity.
 * @param intent The intent to want to enrich with data
 */
open class PhotoEditorBuilder : EditorBuilder {
  /**
   * Constructor to build up intents for PhotoEditorActivity with Broadcast or Activity Result forwarding.
   * @param activity the current activity
   * @param activityClazz the Activity class to start, see [PhotoEditorActivity]
   */
  @JvmOverloads
  constructor(activity: Activity, activityClazz: Class<out Activity> = activityClass) : super(activity, activityClazz)

  /**
   * Constructor to build up intents for PhotoEditorActivity with Broadcast or Activity Result forwarding.
   * @param intent the pre prepared intent
   */
  constructor(intent: Intent) : super(intent)

  /**
   * Set PhotoEditor configuration as [ImgLyIntent.Extra.SETTINGS_LIST]
   * @param settingsList the [PhotoEditorSettingsList] config
   */
  open fun setSettingsList(settingsList: PhotoEditorSettingsList): PhotoEditorBuilder {
    // Returns PhotoEditorBuilder instead of ImgLyIntent so chained calls keep the builder type.
    super.setSettingsList(settingsList)
    return this
  }

  /**
   * Enqueue renderer job by receiver class
   */
  open fun startActivityForBroadcast(context: Activity, broadcastId: String) {
    // Passes an empty permission list, so no runtime permission is requested before the broadcast
    // start.
    super.startActivityForBroadcast(ResultDelegator(context), broadcastId, arrayOf())
  }

  /**
   * Start editor activity with result and let result forward to calling activity
   */
  override fun startActivityForResult(context: Activity, resultId: Int) {
    // No permissions are requested; the result is delivered to the calling activity under
    // resultId.
    super.startActivityForResult(ResultDelegator(context), resultId, arrayOf())
  }

  /**
   * Start editor activity and let result forward to calling fragment
   */
  override fun startActivityForResult(context: Fragment, resultId: Int) {
    // Same as the activity variant, with the result delivered to the platform fragment.
    super.startActivityForResult(ResultDelegator(context), resultId, arrayOf())
  }

  /**
   * Start editor activity and let result forward to calling fragment
   */
  override fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int) {
    // Same as the activity variant, with the result delivered to the AndroidX fragment.
    super.startActivityForResult(ResultDelegator(context), resultId, arrayOf())
  }

  companion object {
    /**
     * Default editor class, used by the Activity constructor and by
     * PhotoEditorActivityResultContract.
     */
    @JvmField
    val activityClass: Class<out Activity> = PhotoEditorActivity::class.java
  }
}
