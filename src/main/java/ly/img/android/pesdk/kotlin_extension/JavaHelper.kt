/*
 * Runs a block on the layer settings list while the read lock is held, and releases the lock even
 * if the block throws.
 */
package ly.img.android.pesdk.kotlin_extension

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings

fun LayerListSettings.layerReadLock(block: (List<AbsLayerSettings>) -> Unit) {
  acquireLayerReadLock()
  try {
    val layerSettingsList = this.layerSettingsList
    block(layerSettingsList)
  } finally {
    releaseLayerReadLock()
  }
}
