/*
 * Holds the chosen WeatherProvider class and builds a provider instance from it through a
 * singleton reference tied to the settings handler. Changing the class discards the built
 * instance, so the next access creates one from the new class. On the weather provider update
 * event, image sticker layers whose source uses the weather provider are refreshed.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.annotations.OnEvent
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.smart.WeatherProvider
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * [SettingsModel] for the Sticker [WeatherProvider]
 */
open class SmartStickerConfig constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Defaults to the WeatherProvider class itself, so a provider can be built before any class is
     * set.
     */
    private var weatherProviderClassValue: Class<out WeatherProvider>? by ValueImp<Class<out WeatherProvider>?>(WeatherProvider::class.java, Class::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Builds the provider with the class's no-argument constructor and hands it the settings
     * handler; a null class yields a null provider.
     */
    private val weatherProviderSingletonReference = SingletonReference<WeatherProvider?> {
        weatherProviderClassValue?.newInstance()?.also {
            it.stateHandler = settingsHandler
        }
    }

    /**
     * References to a smart [WeatherProvider]
     */
    fun getWeatherProvider(): WeatherProvider? = weatherProviderSingletonReference.value

    @OnEvent("SmartStickerConfig.WEATHER_PROVIDER_UPDATE")
    fun onWeatherProviderUpdate() {
        val layerListSettings = getStateModel(LayerListSettings::class.java)
        // The read lock covers the whole loop, and the finally block releases it even if a refresh
        // throws.
        layerListSettings.acquireLayerReadLock()
        try {
            for (layerSettings in layerListSettings.layerSettingsList) {
                if (layerSettings !is ImageStickerLayerSettings) {
                    continue
                }
                if (layerSettings.getStickerConfig().stickerSource.hasProvider("WeatherProvider")) {
                    // Each refresh runs through the main thread while this thread still holds the
                    // read lock.
                    ThreadUtils.syncWithMainThread {
                        layerSettings.refreshContent()
                    }
                }
            }
        } finally {
            layerListSettings.releaseLayerReadLock()
        }
    }

    /**
     * References to the class of a smart [WeatherProvider]
     */
    fun getWeatherProviderClass(): Class<out WeatherProvider>? = weatherProviderClassValue

    /**
     * References to the class of a smart [WeatherProvider]
     */
    fun setWeatherProviderClass(value: Class<out WeatherProvider>?) {
        // A null argument keeps the previous class, but the built instance is still destroyed
        // below.
        value?.let {
            this.weatherProviderClassValue = value
        }
        weatherProviderSingletonReference.forceDestroy()
    }

    public override fun clone(): Any = super.clone()
    fun startProvider() {
        // May build the provider first if none exists yet.
        getWeatherProvider()?.onStart()
    }

    fun stopProvider() {
        getWeatherProvider()?.onStop()
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<SmartStickerConfig> {
            override fun createFromParcel(source: Parcel) = SmartStickerConfig(source)
            override fun newArray(size: Int): Array<SmartStickerConfig?> = arrayOfNulls(size)
        }
    }
}
