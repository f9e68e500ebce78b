package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.ui.utils.PermissionRequest

/**
 * Abstract Builder class, which is usefully to build up intents for EditorActivities with ImgLy settings and states
 * @param intent The intent to want to enrich with data
 */
abstract class ImgLyIntent(var intent: Intent): Parcelable {

  /**
   * The enum name, "SETTINGS_LIST", is the intent extra key.
   */
  enum class Extra {
    SETTINGS_LIST
  }

  companion object {
    const val BROADCAST_NAME = "BROADCAST_NAME"
    const val BROADCAST_PERMISSION_NAME = "BROADCAST_PERMISSION"
    /**
     * Key of the settings list inside the wrapping bundle.
     */
    const val BUNDLE_EXTRA = "BUNDLE"
    // Predefines for external Intent action extras
    @Deprecated("Use EditorSDKResult instead", ReplaceWith("Use EditorSDKResult instead"))
    @JvmField
    val SETTINGS_LIST = EditorSDKResult.LegacySupport.SETTINGS_LIST
    /**
     * Deprecated aliases that forward to EditorSDKResult.LegacySupport.
     */
    @Deprecated("Use EditorSDKResult instead", ReplaceWith("Use EditorSDKResult instead"))
    @JvmField
    val SOURCE_IMAGE_URI = EditorSDKResult.LegacySupport.SOURCE_IMAGE_URI
    @Deprecated("Use EditorSDKResult instead", ReplaceWith("Use EditorSDKResult instead"))
    @JvmField
    val RESULT_IMAGE_URI = EditorSDKResult.LegacySupport.RESULT_IMAGE_URI

    /**
     * Unparceling always yields an AbstractBreak, so only the wrapped intent survives a parcel
     * round trip and the subclass type is lost.
     */
    @JvmField
    val CREATOR: Parcelable.Creator<ImgLyIntent> = object : Parcelable.Creator<ImgLyIntent> {
      override fun createFromParcel(source: Parcel): ImgLyIntent {
        return AbstractBreak(source)
      }

      override fun newArray(size: Int): Array<ImgLyIntent?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * Creates a ImgLy broadcast intent builder from an intent.
     * @param intent the pre prepared intent
     */
    @JvmStatic
    fun create(intent: Intent): ImgLyIntent {
      return AbstractBreak(intent)
    }

    @JvmStatic
    fun create(intent: Intent, activityClass: Class<out Activity>): ImgLyIntent {
      return create(intent)
    }

    /**
     * Filter the permissions which are not definded in the AndroidManifest.xml
     */
    private fun filterByManifestPermission(context: Context, permissions: Array<String>): Array<String> {
      // Keeps the input order; an empty input gives an empty array.
      return ArrayList<String>(permissions.size).run {
        for (permission in permissions) {
          if (PermissionRequest.hasPermissionInManifest(context, permission)) {
            add(permission)
          }
        }
        toTypedArray()
      }
    }

  }

  /**
   * Helper to read out the SettingsList from a Bundle
   */
  open fun unwrapBundle(bundle: Bundle?): SettingsList? {
    // Null bundle or missing key gives null, while a stored value of another type throws
    // ClassCastException.
    return bundle?.getParcelable<Parcelable>(BUNDLE_EXTRA) as SettingsList?
  }

  /**
   * Helper to wrap parcelable into a Bundle
   */
  open fun wrapBundle(parcelable: Parcelable?): Bundle {
    val bundle = Bundle()
    bundle.putParcelable(BUNDLE_EXTRA, parcelable)
    return bundle
  }

  /**
   * Creates a ImgLy broadcast intent builder from an intent.
   * @param intent the pre prepared intent
   * @param activityClass the Activity class to start
   */
  @Suppress("unused", "UNUSED_PARAMETER")
  constructor(intent: Intent, activityClass: Class<out Activity>): this(intent) {}

  /**
   * Creates an ImgLy broadcast intent builder from an intent.
   * @param activity the current activity
   * @param activityClass the Activity class to start
   */
  constructor(activity: Activity, activityClass: Class<out Activity>) : this(Intent(activity, activityClass))

  /**
   * @return the settings list set
   */
  open fun internal_getSettingsList(): SettingsList {
    // A null result means the intent was not filled by setSettingsList, so the editor cannot run.
    return unwrapBundle(intent.getBundleExtra(Extra.SETTINGS_LIST.name))
        ?: throw RuntimeException("Editor Started without Intent, please use CameraPreviewBuilder or PhotoEditorBuilder")
  }

  /**
   * Set SettingsConfig configuration for SDK as [ImgLyIntent.Extra.SETTINGS_LIST]
   * @param settingsList the [SettingsList] config
   */
  open fun setSettingsList(settingsList: SettingsList): ImgLyIntent {
    // Any earlier settings list is dropped, so the intent carries only the latest one.
    intent.removeExtra(Extra.SETTINGS_LIST.name)
    intent.putExtra(Extra.SETTINGS_LIST.name, wrapBundle(settingsList))
    return this
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForBroadcast(context: Activity, broadcastReceiverName: String, permissions: Array<String>) {
    startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForResult(context: Activity, resultId: Int, permissions: Array<String>) {
    startActivityForResult(ResultDelegator(context), resultId, permissions)
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForBroadcast(context: Fragment, broadcastReceiverName: String, permissions: Array<String>) {
    startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForResult(context: Fragment, resultId: Int, permissions: Array<String>) {
    startActivityForResult(ResultDelegator(context), resultId, permissions)
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForBroadcast(context: androidx.fragment.app.Fragment, broadcastReceiverName: String, permissions: Array<String>) {
    startActivityForBroadcast(ResultDelegator(context), broadcastReceiverName, permissions)
  }

  /**
   * Start editor activity with result and let result forward to calling activity (legacy support)
   */
  open fun startActivityForResult(context: androidx.fragment.app.Fragment, resultId: Int, permissions: Array<String>) {
    startActivityForResult(ResultDelegator(context), resultId, permissions)
  }

  /**
   * Wraps exactly one host, activity, platform fragment or AndroidX fragment, and forwards calls
   * to whichever was given.
   */
  class ResultDelegator {
    private val activity: Activity?
    private val fragment: Fragment?
    private val androidXFragment: androidx.fragment.app.Fragment?

    private val callback: PermissionRequest.Response?

    constructor(activity: Activity) {
      this.activity = activity
      fragment = null
      androidXFragment = null
      // Set only when the host implements PermissionRequest.Response, otherwise permission results
      // are not forwarded.
      callback = activity as? PermissionRequest.Response
    }

    constructor(fragment: Fragment) {
      activity = null
      androidXFragment = null
      this.fragment = fragment
      // A fragment that does not implement the callback falls back to its hosting activity.
      callback = (fragment as? PermissionRequest.Response) ?: (fragment.activity as? PermissionRequest.Response)
    }

    constructor(fragment: androidx.fragment.app.Fragment) {
      activity = null
      this.fragment = null
      androidXFragment = fragment
      callback = (fragment as? PermissionRequest.Response) ?:
          (fragment.activity as? PermissionRequest.Response)
    }

    fun requestPermissions(permissions: Array<String>, requestCode: Int) {
      // Below API 23 permissions are granted at install, so nothing is requested there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (activity != null) {
          activity.requestPermissions(permissions, requestCode)
        } else if (fragment != null) {
          fragment.requestPermissions(permissions, requestCode)
        } else {
          androidXFragment!!.requestPermissions(permissions, requestCode)
        }
      }
    }

    fun getContext(): Context {
      // Throws NullPointerException when the fragment is not attached to an activity.
      return (activity ?: fragment?.activity ?: androidXFragment?.activity)!!
    }

    fun startActivityForResult(intent: Intent?, resultId: Int) {
      if (activity != null) {
        activity.startActivityForResult(intent, resultId)
      } else if (fragment != null) {
        fragment.startActivityForResult(intent, resultId)
      } else {
        androidXFragment!!.startActivityForResult(intent!!, resultId)
      }
    }

    fun startActivity(intent: Intent?) {
      if (activity != null) {
        activity.startActivity(intent)
      } else if (fragment != null) {
        fragment.startActivity(intent)
      } else {
        androidXFragment!!.startActivity(intent!!)
      }
    }

    /**
     * Returns the raw delegator object
     */
    fun raw(): Any {
      // Exactly one field is non-null, so this returns the host passed to the constructor.
      return activity ?: fragment ?: androidXFragment!!
    }

    fun permissionGranted(): Unit? {
      // Returns null when no callback was found.
      return callback?.permissionGranted()
    }

    fun permissionDenied(): Unit? {
      return callback?.permissionDenied()
    }

  }

  fun startActivityForBroadcast(delegator: ResultDelegator, broadcastReceiverName: String, permissions: Array<String>) {
    val reducedPermissions = filterByManifestPermission(delegator.getContext(), permissions)
    RenderServiceDispatcher.errorIfUnavailable()
    intent.putExtra(BROADCAST_NAME, broadcastReceiverName)
    // A permission already present on the intent is kept; one is looked up for the receiver only
    // when none was set.
    if (!intent.hasExtra(BROADCAST_PERMISSION_NAME)) {
      intent.putExtra(BROADCAST_PERMISSION_NAME,
          RenderServiceDispatcher.getBroadcastPermissionForReceiver(delegator.getContext(), broadcastReceiverName))
    }
    // Permissions missing from the manifest can never be granted, so they are dropped before the
    // check and do not block the start.
    if (PermissionRequest.hasAllPermission(delegator.getContext(), reducedPermissions)) {
      delegator.startActivity(intent)
    } else {
      PermissionRequest.getPermission(delegator, reducedPermissions,
          object : PermissionRequest.Response {
            override fun permissionGranted() {
              delegator.startActivity(intent)
            }

            // On denial the editor is not started and no callback is made.
            override fun permissionDenied() {}
          })
    }
  }
  fun startActivityForResult(delegator: ResultDelegator, resultId: Int, permissions: Array<String>) {
    val reducedPermissions = filterByManifestPermission(delegator.getContext(), permissions)
    if (PermissionRequest.hasAllPermission(delegator.getContext(), reducedPermissions)) {
      delegator.startActivityForResult(intent, resultId)
    } else {
      PermissionRequest.getPermission(delegator, reducedPermissions,
          object : PermissionRequest.Response {
            override fun permissionGranted() {
              delegator.startActivityForResult(intent, resultId)
            }

            // On denial the editor is not started and no result is delivered.
            override fun permissionDenied() {}
          })

    }
  }


  abstract fun startActivityForResult(context: Activity, resultId: Int)
  abstract fun startActivityForResult(context: Fragment, resultId: Int)

  open fun getBroadcastName(): String? {
    return intent.getStringExtra(BROADCAST_NAME)
  }
  open fun getBroadcastPermissionName(): String? {
    return intent.getStringExtra(BROADCAST_PERMISSION_NAME)
  }

  /**
   * Reads what writeToParcel writes; a null intent in the parcel throws here.
   */
  constructor(parcel: Parcel): this(parcel.readParcelable<Intent>(Intent::class.java.classLoader)!!)

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(intent, flags)
  }

  class AbstractBreak(intent: Intent) : ImgLyIntent(intent) {
    constructor(parcel: Parcel): this(parcel.readParcelable<Intent>(Intent::class.java.classLoader)!!)
    constructor(activity: Activity, activityClass: Class<out Activity>) : this(Intent(activity, activityClass))

    override fun startActivityForResult(context: Activity, resultId: Int) {}
    override fun startActivityForResult(context: Fragment, resultId: Int) {}
  }

}
