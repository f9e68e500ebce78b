/*
 * Adapts the photo editor to the AndroidX activity result API: a SettingsList becomes a launch
 * intent through PhotoEditorBuilder, and the returned intent becomes an EditorSDKResult.
 */
package ly.img.android.pesdk.ui.activity

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import ly.img.android.Product
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.manager.SettingsList

/**
 * Use this to create [PhotoEditorSettingsList] for input and [EditorSDKResult] for the output
 */
class PhotoEditorActivityResultContract(val activityClass:
                                        Class<out EditorActivity>? = null):
    ActivityResultContract<SettingsList, EditorSDKResult>() {
  /**
   * Launches activityClass when one is given, otherwise PhotoEditorBuilder.activityClass, with the
   * settings stored as a bundle-wrapped extra.
   */
  override fun createIntent(context: Context, input: SettingsList): Intent {
    return PhotoEditorBuilder(
        Intent(context, activityClass ?: PhotoEditorBuilder.activityClass)
    )
        .setSettingsList(input).intent
  }

  override fun parseResult(resultCode: Int, intent: Intent?): EditorSDKResult {
    // With no returned intent, a CANCELED_BY_SYSTEM result is built with a fresh
    // PhotoEditorSettingsList; resultCode is never read.
    return intent?.let { EditorSDKResult(it) } ?: EditorSDKResult.Builder(
        EditorSDKResult.Status.CANCELED_BY_SYSTEM)
        .apply {
          setProduct(Product.PESDK)
          setSettingsList(PhotoEditorSettingsList(false))
        }
        .result
  }
}
