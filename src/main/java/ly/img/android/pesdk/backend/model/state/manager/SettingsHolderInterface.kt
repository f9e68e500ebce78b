package ly.img.android.pesdk.backend.model.state.manager

import kotlin.reflect.KClass

import ly.img.android.FeatureType
import ly.img.android.Product

/**
 * This interface marks a [Settings], [SettingsList] or [StateHandler] that is in charge
 * of managing [Settings] instances.
 */
interface SettingsHolderInterface : IDocumentSettings {
  /**
   * Returns true if the given feature is available in this holder.
   */
  fun hasFeature(feature: FeatureType): Boolean

  /**
   * Looks up a settings model by its Java class; the overload below takes a Kotlin KClass instead.
   */
  fun <StateClass : Settings<*>> getSettingsModel(stateClass: Class<StateClass>): StateClass

  fun <StateClass : Settings<*>> getSettingsModel(stateClass: KClass<StateClass>): StateClass

  /**
   * Reset all instances of this state model.
   */
  fun reset(settingsClass: Class<out Settings<*>>)

  /**
   * Returns the product to which this object belongs to.
   */
  fun getProduct(): Product

  /**
   * Returns a SettingsHolderInterface.
   */
  fun acquireReference(): SettingsHolderInterface
}
