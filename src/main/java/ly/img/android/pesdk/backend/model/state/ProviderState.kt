/*
 * Keeps a set of provider-update listeners and notifies them by provider name. updateProvider
 * first dispatches WEATHER_PROVIDER_UPDATE when the name is WEATHER_PROVIDER_NAME, then passes the
 * name on to UpdateMap.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.annotations.ImglyEvents
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.WeakCallSet

open class ProviderState : ImglyState() {

  val updateListener = UpdateMap()


  fun addProviderUpdateListener(listener: OnProviderUpdate) {
    updateListener.add(listener)
  }

  fun removeProviderUpdateListener(listener: OnProviderUpdate) {
    updateListener.remove(listener)
  }

  fun updateProvider(providerName: String) {
    // Only the weather provider name raises the state event, but every name, including this one,
    // still reaches the listeners below.
    if (providerName == WEATHER_PROVIDER_NAME) {
      dispatchEvent(Event.WEATHER_PROVIDER_UPDATE)
    }
    updateListener.onProviderUpdate(providerName)
  }


  class UpdateMap : WeakCallSet<OnProviderUpdate>() {

    internal fun onProviderUpdate(providerName: String) {
      // Builds a ThreadUtils.MainThreadRunnable and invokes it at once with (). The loop over the
      // listeners runs inside it, using the captured providerName.
      object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
          forEach { it.onProviderUpdate(providerName) }
        }
      }()
    }
  }

  interface OnProviderUpdate {
    fun onProviderUpdate(providerName: String)
  }

  @ImglyEvents
  object Event {
    private const val CLASS = "SmartStickerConfig"

    /**
     * This event will be dispatched when the weather provider is updated.
     *
     */
    const val WEATHER_PROVIDER_UPDATE = "SmartStickerConfig.WEATHER_PROVIDER_UPDATE"
  }
  companion object {
    const val WEATHER_PROVIDER_NAME = "WeatherProvider"
  }
}
